/*
 * When run, tries to fail the held TaskCompletionSource with an IOException carrying "TIMEOUT";
 * the warning is logged only when that attempt wins, so an already completed task stays untouched.
 */
package app.messaging;

import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

/**超时时以 TIMEOUT 异常结束任务*/
public final class TimeoutRunnable
        implements Runnable {
    public final TaskCompletionSource completionSource;

    public TimeoutRunnable(TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void run() {
        IOException ex = new IOException("TIMEOUT");
        if (completionSource.trySetException(ex)) {
            Log.w("Rpc", "No response");
        }
    }
}

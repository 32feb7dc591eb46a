/*
 * Counts down a shared CountDownLatch each time a task completes, successfully or not, releasing a
 * thread blocked waiting on that latch.
 */
package app.messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public final class CompleteListener
        implements OnCompleteListener {
    public final CountDownLatch latch;

    public CompleteListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onComplete(Task task) {
        this.latch.countDown();
    }
}

/*
 * Generic base bound to StatusHolder, with a nested callback that receives a Status.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallbackBase<R extends StatusHolder> {

    public interface StatusCallback {
        void onResult(Status status);
    }
}

/*
 * Continuation used through its single INSTANCE that reads the finished task's Bundle and wraps
 * its "notification_data" Intent in a CloudMessage, returning null when that entry is absent.
 */
package app.messaging;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * 获取远程消息数据*/
public final class CloudMessageTask
        implements Continuation {
    public static final CloudMessageTask INSTANCE = new CloudMessageTask();

    private CloudMessageTask() {}

    @Override
    public final Object then(Task task) {
        Intent intent = ((Bundle) task.getResult()).getParcelable("notification_data");
        return intent != null ? new CloudMessage(intent) : null;
    }
}

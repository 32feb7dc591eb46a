/*
 * Forwards every broadcast it receives to a listener given at construction, ignoring the context
 * and intent; with a null listener each broadcast does nothing.
 */
package com.cyrira.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastListener {

        void onBroadcast();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
        {
            listener.onBroadcast();
        }
    }
}

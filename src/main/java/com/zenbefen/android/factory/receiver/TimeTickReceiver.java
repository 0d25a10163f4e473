/*
 * Forwards each time-tick broadcast to the listener given at construction.
 */
package com.zenbefen.android.factory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Calls its listener on each minute tick (ACTION_TIME_TICK). */
public class TimeTickReceiver extends BroadcastReceiver {
    public interface TimeTickListener {
        void isTimeTick();
    }

    private final TimeTickListener listener;

    public TimeTickReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_TIME_TICK reaches only receivers registered at runtime, not ones declared in a
        // manifest; this check skips any other broadcast.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) listener.isTimeTick();
    }
}

package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating mini-player's service. The live screens stop it when they come back to the front
 * (their own player takes over); nothing in this app starts it.
 */
public class FloatWindowService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

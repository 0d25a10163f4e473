package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

/** The app's toasts. */
public class CustomToast {
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }
}

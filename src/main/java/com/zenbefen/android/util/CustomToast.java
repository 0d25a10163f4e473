/*
 * Shows a short or long toast from a string resource or a text, always on the application context.
 * The text form skips null contexts and empty texts and reads its duration as milliseconds.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** The app's toasts. */
public class CustomToast {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }

    public static void showToast(Context context, String message) {
        // 0 ms is under the two-second threshold, so this form always shows the short toast.
        showToast(context, message, 0);
    }

    /** duration is in milliseconds; anything over two seconds shows the long toast. */
    public static void showToast(Context context, String message, int duration) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context.getApplicationContext(), message,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

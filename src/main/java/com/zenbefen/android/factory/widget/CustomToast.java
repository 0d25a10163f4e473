package com.zenbefen.android.factory.widget;

import android.content.Context;

/** The factory screens' toasts (the app's CustomToast). */
public class CustomToast {
    public static void showToast(Context context, int resId) {
        com.zenbefen.android.util.CustomToast.showToast(context, context.getString(resId));
    }
}

package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.view.View;

/** The status bar's look. */
public class SystemBarTintUtil {

    /** Dark status-bar icons and text (for a light bar). */
    public static void StatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/** Sets the factory screens' drawables. */
public class ThemeUtil {
    public static void setImageResource(Context context, ImageView imageView, int drawable) {
        imageView.setImageResource(drawable);
    }
}

/*
 * Sets a drawable resource on an ImageView; the overload that takes a Context ignores it and
 * forwards.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

/** Sets the factory screens' images. */
public class ThemeUtil {

    public static void setImageResource(Context context, ImageView imageView, int drawableRes) {
        setImageResource(imageView, drawableRes);
    }

    public static void setImageResource(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
    }
}

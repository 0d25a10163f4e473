package com.zenbefen.android.factory.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbefen.android.factory.R;

/** Preset image display options. */
public class ImageOption {
    /** Large pictures (400 px and up): the default logo while loading. */
    public static final DisplayImageOptions def_400 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_logo_50).build();
    /** Small pictures (logos): the default logo while loading. */
    public static final DisplayImageOptions def_50 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_logo_50).build();

    /** Transparent while loading. */
    public static final DisplayImageOptions def_trans = new DisplayImageOptions.Builder()
            .showImageOnLoading(android.R.color.transparent).build();
}

package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Image loading for the factory lists. */
public class ImageLoaderUtil {
    /** Loads url into imageView, showing placeholderRes until it comes. */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
    }

    /** Loads url at width x height with no fade-in. */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(url).dontAnimate().override(width, height).into(imageView);
    }

    /** Loads url at width x height with no fade-in, showing placeholderRes until it comes. */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholderRes,
                                             int width, int height) {
        Glide.with(context).load(url).dontAnimate().override(width, height).placeholder(placeholderRes).into(imageView);
    }


    /** Loads url at width x height, centre-cropped with rounded corners of radiusPx; placeholderRes 0 = none. */
    public static void loadingCircleImage(Context context, String url, ImageView imageView,
                                          int width, int height, int radiusPx, int placeholderRes) {
        RequestBuilder<?> request = Glide.with(context).load(url).override(width, height);
        request = radiusPx > 0 ? request.transform(new CenterCrop(), new RoundedCorners(radiusPx))
                : request.transform(new CenterCrop());
        if (placeholderRes != 0) request = request.placeholder(placeholderRes);
        request.into(imageView);
    }

    /** Loads url at width x height, centre-cropped. */
    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingCircleImage(context, url, imageView, width, height, 0, 0);
    }
}

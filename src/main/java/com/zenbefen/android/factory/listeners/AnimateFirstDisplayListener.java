/*
 * A Glide RequestListener that fades a view in from transparent over 500 ms the first time a model
 * is shown in this process; a static set remembers each model, so later loads of it appear at
 * once.
 */
package com.zenbefen.android.factory.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Fades an image in the first time its address is shown. */
public class AnimateFirstDisplayListener implements RequestListener<Drawable> {
    /**
     * Static and synchronized: shared by every listener instance, so concurrent adds are
     * serialized; entries are never removed.
     */
    private static final Set<Object> displayed = Collections.synchronizedSet(new HashSet<Object>());

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // false lets Glide handle the failure as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // add returns false for a model seen before, so only the first display of each address
        // fades.
        if (target instanceof ViewTarget && displayed.add(model)) {
            View view = ((ViewTarget<?, ?>) target).getView();
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(500);
        }
        // false lets Glide set the drawable on the target as usual.
        return false;
    }
}

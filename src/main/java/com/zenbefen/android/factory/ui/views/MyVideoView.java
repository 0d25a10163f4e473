package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that measures to the size set by setDimensions (its own measure until then). */
public class MyVideoView extends VideoView {
    private int width, height;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimensions(int w, int h) {
        width = w;
        height = h;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) setMeasuredDimension(width, height);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Draws three circles in a row and highlights one at a time. A repeating animator counts 0 to 3 to
 * choose the highlighted index and redraws the view on each update.
 */
package com.zenbefen.hoosdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots that pulse in turn while a mini-program loads. */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofInt(0, 3);

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF3A7AFE);
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(a -> invalidate());
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The value reaches 3 only at the end of a cycle; then no index matches and all three dots
        // are dim.
        int active = (Integer) mAnimator.getAnimatedValue();
        // Dots are half the view's height wide, with centres 3r apart. With height 40: r = 10, and
        // the centres sit at −30, 0 and +30 from the middle.
        float r = getHeight() / 4f;
        for (int i = 0; i < 3; i++) {
            mPaint.setAlpha(i == active ? 255 : 90);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * r * 3, getHeight() / 2f, r, mPaint);
        }
    }

    public void stopAnimation() {
        // Ends the endless repeat; the view keeps its last frame.
        mAnimator.cancel();
    }
}

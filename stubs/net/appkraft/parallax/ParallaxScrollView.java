// Stand-in for net.appkraft.parallax.ParallaxScrollView (AKParallax-Android, an Eclipse library
// project that no registry serves): a ScrollView whose header image stretches while the view is
// pulled down past its top and springs back when the finger lifts.
package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
    private ImageView imageView;
    private int imageHeight = -1;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && deltaY < 0 && scrollY == 0) {
            if (imageHeight < 0) imageHeight = imageView.getHeight();
            imageView.getLayoutParams().height = imageView.getHeight() - deltaY / 2;
            imageView.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && imageView != null && imageHeight >= 0) {
            imageView.getLayoutParams().height = imageHeight;
            imageView.requestLayout();
        }
        return super.onTouchEvent(ev);
    }
}

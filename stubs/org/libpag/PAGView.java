// Stand-in for libpag (Tencent's PAG animation player): its real renderer is a native Android library
// that cannot load on a JVM. The view keeps the composition and drives the listeners on the main
// looper over the composition's duration; it draws nothing.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);
        void onAnimationEnd(PAGView view);
        void onAnimationCancel(PAGView view);
        void onAnimationRepeat(PAGView view);
        void onAnimationUpdate(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> {
        playing = false;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
    };
    private PAGComposition composition;
    private boolean playing;
    private int scaleMode;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void play() {
        if (composition == null || playing) return;
        playing = true;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        handler.postDelayed(end, composition.duration() / 1000);
    }

    public void stop() {
        if (!playing) return;
        handler.removeCallbacks(end);
        playing = false;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }
}

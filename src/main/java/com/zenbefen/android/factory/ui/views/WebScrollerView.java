/*
 * onInterceptTouchEvent watches the drag and takes over the gesture once the web view sits at its
 * top and the finger has moved far enough down. onTouchEvent then shows the header on release and
 * calls the listener. stopRefresh hides the header again.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

/**
 * Pull-to-refresh around a web page: a drag down by more than the header's height while the page is
 * at its top shows "正在刷新…" and calls onRefresh; stopRefresh hides the header.
 */
public class WebScrollerView extends LinearLayout {
    /**
     * Holders place the page here, below the header.
     */
    public final LinearLayout dataView;
    private final TextView header;
    private MyWebView webView;
    private IXListViewListener listener;
    private float downY;

    public WebScrollerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText(R.string.factory_refreshing);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dataView = new LinearLayout(context);
        addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMyWebView(MyWebView webView) {
        this.webView = webView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is kept because the down event is not intercepted, and later moves are
        // measured from it; at density 2, a pull of more than 120 px while the page's scrollY is 0
        // takes the gesture from the web view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getAction() == MotionEvent.ACTION_MOVE && webView != null && webView.getScrollY() == 0
                && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fires once per refresh: while the header shows, releases do nothing until stopRefresh.
        if (ev.getAction() == MotionEvent.ACTION_UP && header.getVisibility() != VISIBLE && listener != null) {
            header.setVisibility(VISIBLE);
            listener.onRefresh();
        }
        return true;
    }

    public void stopRefresh() {
        header.setVisibility(GONE);
    }
}

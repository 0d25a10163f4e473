/*
 * A ListView with a header that grows as the user drags down from the top, and a footer that loads
 * more. onTouchEvent resizes the header while the finger moves. On release it either starts a
 * refresh, when the header reached refreshHeight, or collapses the header. onScroll and footer
 * taps both go through startLoadMore. The refreshing and loadingMore flags keep a second pull from
 * resizing the header during a refresh and block load-more while either flag is set. The owner
 * must call stopRefresh and stopLoadMore when its load ends.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

/**
 * A ListView that refreshes when pulled down past its header and loads more when scrolled to its
 * footer (while loading more is enabled).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface Listener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The drag distance is divided by this before it is added to the header, so a 90 px drag opens
     * the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;
    private final View headerContent, footerContent;
    private final TextView headerHint, headerTime, footerHint;
    /**
     * The refresh threshold is 60 dp through Util.toDip, so 120 px at density 2.
     */
    private final int refreshHeight;
    private Listener listener;
    /**
     * pullLoadEnable starts false, so the footer stays hidden and nothing loads more until
     * setPullLoadEnable(true).
     */
    private boolean pullLoadEnable, refreshing, loadingMore;
    /**
     * -1 means no touch is being tracked, so the first move after that counts as zero distance.
     */
    private float lastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = Util.toDip(60);
        View header = LayoutInflater.from(context).inflate(R.layout.factory_xlist_header, this, false);
        headerContent = header.findViewById(R.id.factory_xlist_header_content);
        headerHint = header.findViewById(R.id.factory_xlist_header_hint);
        headerTime = header.findViewById(R.id.factory_xlist_header_time);
        // The header is added as not selectable with no data, and it counts in
        // getHeaderViewsCount.
        addHeaderView(header, null, false);
        // The header starts closed.
        setHeaderHeight(0);
        View footer = LayoutInflater.from(context).inflate(R.layout.factory_xlist_footer, this, false);
        footerContent = footer.findViewById(R.id.factory_xlist_footer_content);
        footerHint = footer.findViewById(R.id.factory_xlist_footer_hint);
        // Tapping the footer is a second way to load more and passes the same guards as scrolling.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        footerContent.setVisibility(GONE);
        setOnScrollListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // The enable flag and the footer's visibility change together.
        footerContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        // The time fills the factory_refresh_time format string.
        headerTime.setText(getContext().getString(R.string.factory_refresh_time, time));
    }

    private int headerHeight() {
        // setHeaderHeight is the only writer of this layout height, so reading it back gives the
        // header's current open size.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so a header at 20 px dragged up 60 px gives 20 - 33 = -13,
        // which is stored as 0.
        headerContent.getLayoutParams().height = Math.max(height, 0);
        headerContent.requestLayout();
    }

    /** Marks a refresh running, with the header open by px (0: closed). */
    public void showRefreshing(int px) {
        refreshing = true;
        headerHint.setText(R.string.factory_refreshing);
        // A px of 0 sets the flag and hint but keeps the header closed.
        setHeaderHeight(px);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerHint.setText(R.string.factory_load_more);
    }

    private void startLoadMore() {
        // Nothing starts while load-more is disabled, already running, a refresh is running, or no
        // listener is set.
        if (!pullLoadEnable || loadingMore || refreshing || listener == null) return;
        loadingMore = true;
        footerHint.setText(R.string.factory_loading);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is 0 when no down event set lastY.
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The drag is taken only when no refresh is running, the list is at its top, and
                // the header is already open or the finger moves down. An open header also shrinks
                // on an upward drag. Returning true keeps the list from scrolling meanwhile.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
                    // The hint switches at the threshold: with 120 px, a 130 px header shows the
                    // release hint.
                    headerHint.setText(headerHeight() >= refreshHeight ? R.string.factory_release_to_refresh
                            : R.string.factory_pull_to_refresh);
                    return true;
                }
                break;
            // Every other action, including up and cancel, ends tracking and settles the header.
            default:
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    // At or past the threshold, the header snaps to refreshHeight and the listener
                    // is told; below it, or with no listener, the header closes.
                    if (headerHeight() >= refreshHeight && listener != null) {
                        showRefreshing(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // the pull is no tap on a row
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // The ListView still receives the event, which is a cancel after a pull, so it ends its
        // own touch handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // the footer row came into view and there are rows besides header and footer
        if (firstVisible + visibleCount >= totalCount && totalCount > getHeaderViewsCount() + getFooterViewsCount()) {
            // totalCount includes header and footer rows. With one of each and no data, the total
            // is 2 and not above 2, so an empty list never triggers load-more.
            startLoadMore();
        }
    }
}

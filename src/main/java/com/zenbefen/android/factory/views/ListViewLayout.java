/*
 * Wraps an XListView with loading, empty and failure views and acts as the DataListView its
 * DataLoadListener reports to. The list's pull and scroll events reach onRefresh and onLoadMore,
 * which call loadListener.onLoadMore with true for the first page and false for the next one. The
 * loader then calls showData or showFailure to end the progress states and choose which overlay
 * shows. setListLoadCall must come before firstLoad or any list event, and showData, showFailure
 * and isLocal need an adapter already set.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A factory list screen's body: a pull-to-refresh, load-more list with its loading, empty and
 * failure states. Its DataLoadListener loads the pages.
 */
public class ListViewLayout extends FrameLayout implements DataListView, XListView.Listener {
    private final XListView listView;
    private final View loadingView;
    private final TextView emptyView, failureView;
    private DataListAdapter adapter;
    private DataLoadListener loadListener;

    /** topPx, bottomPx: room left above and below the rows (for bars over the list). */
    public ListViewLayout(Context context, AttributeSet attrs, int topPx, int bottomPx) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.factory_list_layout, this, true);
        listView = findViewById(R.id.factory_list_view);
        // The padding leaves room for bars over the list. With clipping off, rows still scroll
        // under those bars, while the first and last rows can rest clear of them.
        listView.setPadding(0, topPx, 0, bottomPx);
        listView.setClipToPadding(false);
        listView.setListener(this);
        loadingView = findViewById(R.id.factory_list_loading);
        emptyView = findViewById(R.id.factory_list_empty);
        failureView = findViewById(R.id.factory_list_failure);
        // Tapping the failure view retries the first page.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad();
            }
        });
    }

    public void setListLoadCall(DataLoadListener listener) {
        loadListener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public XListView getListView() {
        return listView;
    }

    /** Adds a header row above the data rows (before setAdapter). */
    public void setHeaderView(View header) {
        listView.addHeaderView(header);
    }

    /** Loads the first page, showing the loading state while the list is empty. */
    public void firstLoad() {
        failureView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        // The loading view shows only when an adapter exists and has no rows; rows already shown
        // stay visible during a reload.
        loadingView.setVisibility(adapter != null && adapter.isEmpty() ? VISIBLE : GONE);
        // Opening the header by 0 px marks a refresh as running without showing it, which blocks
        // load-more until stopRefresh.
        listView.showRefreshing(0);
        loadListener.onLoadMore(this, true);
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads from the first page, just as firstLoad does.
        loadListener.onLoadMore(this, true);
    }

    @Override
    public void onLoadMore() {
        loadListener.onLoadMore(this, false);
    }

    @Override
    public void showRefreshProgress(int px) {
        listView.showRefreshing(px);
    }

    @Override
    public void setRefreshTime(String time) {
        listView.setRefreshTime(time);
    }

    @Override
    public void updateRefreshTime() {
        // Shows month-day and 24-hour time.
        setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
    }

    @Override
    public void showData(boolean finished) {
        loadingView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        // offline, the cached data shown is all there will be
        if (finished || !Util.isConnected()) {
            // When finished is false and there is a connection, both progress states stay running,
            // so a later showData(true) or showFailure must end them.
            listView.stopRefresh();
            listView.stopLoadMore();
            // The empty view shows only when the data that ended the load left no rows.
            emptyView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean isLocal() {
        // True when there is no connection but rows are shown, which must have come from earlier
        // data.
        return !Util.isConnected() && !adapter.isEmpty();
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void showFailure() {
        loadingView.setVisibility(GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        // The failure view shows only over an empty list; if rows are already shown they stay and
        // only the progress states end.
        failureView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
    }
}

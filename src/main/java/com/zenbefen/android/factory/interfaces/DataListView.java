package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/** A paging list as its loader sees it. */
public interface DataListView {
    DataListAdapter getAdapter();

    /** Shows the refresh header open by px while a refresh runs. */
    void showRefreshProgress(int px);

    /** Shows when the shown data was loaded. */
    void setRefreshTime(String time);

    /** Data was put into the adapter; finished = the load is over (not just the cache shown). */
    void showData(boolean finished);

    /** The list shows local (cached) data and there is no network to load from. */
    boolean isLocal();

    /** The shown data was loaded now. */
    void updateRefreshTime();

    void setPullLoadEnable(boolean enable);

    /** The load failed. */
    void showFailure();
}

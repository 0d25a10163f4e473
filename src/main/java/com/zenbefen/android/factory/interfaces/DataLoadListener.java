package com.zenbefen.android.factory.interfaces;

/** Loads a list's data: the first page on refresh, else the next page. */
public interface DataLoadListener {
    void onLoadMore(DataListView list, boolean isRefresh);
}

package com.zenbefen.android.factory.ui.views.interfaces;

/** Pull-to-refresh and load-more callbacks. */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}

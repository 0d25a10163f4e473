package com.zenbefen.android.factory.ui.views.interfaces;

/** A tab was chosen. */
public interface OnPageSelectListener {
    void onPageSelect(int position);
}

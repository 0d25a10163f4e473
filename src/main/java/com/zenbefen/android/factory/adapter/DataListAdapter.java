package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The factory lists' adapter: holds the loaded items; pages are appended, a refresh clears first. */
public abstract class DataListAdapter extends BaseAdapter {
    protected List items = new ArrayList();

    /** Adds a page of items (none for null) and redraws. */
    @SuppressWarnings("unchecked")
    public void appendData(ArrayList data) {
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    /** Drops the items; the caller redraws (normally by appending the new page). */
    public void clearData() {
        items.clear();
    }

    /** Items held (not rows: a row may show several). */
    public int getSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return getSize() == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row marked as selected (-1: none). */
    protected int selected = -1;

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}

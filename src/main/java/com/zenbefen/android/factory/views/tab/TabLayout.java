/*
 * Lays out tabs in an evenly weighted row above a thin cursor that slides under the selected tab.
 * setTags builds the row through the InitTagCallback and keeps the selection in range.
 * updatePosition, called by taps and by the owner, marks the selected child, then sizes and moves
 * the cursor from the screen width. maxCount, the extra width and the callback are read by
 * setTags, so they are set before it.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.app.weinan.R;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

import java.util.List;

/**
 * A row of tabs (views made by the InitTagCallback, at most maxCount to a row's width) over a cursor
 * strip that marks the selected one. A tap selects the tab and tells the page-select listener.
 */
public class TabLayout extends LinearLayout {
    public interface InitTagCallback {
        View getView(int position, TabData bean);
    }

    private final LinearLayout row;
    private final FrameLayout cursorView;
    private final ImageView cursor;
    private InitTagCallback initTagCallback;
    private OnPageSelectListener pageSelectListener;
    private int maxCount = 5;
    private int extraWidthPixels;
    /**
     * The selected index, kept across setTags calls.
     */
    private int position;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        cursorView = new FrameLayout(context);
        cursor = new ImageView(context);
        cursor.setId(R.id.cursor);
        // The cursor is 2 dp high; its width starts at 0 and is set by updatePosition.
        cursorView.addView(cursor, new FrameLayout.LayoutParams(0, (int) (2 * getResources().getDisplayMetrics().density)));
        addView(cursorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Only one way of showing tabs (evenly spread) is made. */
    public void setShowType(int type) {
    }

    /** Width taken from the row by views beside it (a button). */
    public void setExtraWidthPixels(int px) {
        extraWidthPixels = px;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setInitTagCallback(InitTagCallback callback) {
        initTagCallback = callback;
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void setTags(List<TabData> tags) {
        row.removeAllViews();
        // Each tab has weight 1 over a sum of max(maxCount, count). With maxCount 5 and 3 tags
        // each tab takes a fifth of the row and two fifths stay empty; with 7 tags each takes a
        // seventh.
        row.setWeightSum(Math.max(maxCount, tags.size()));
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            View tab = initTagCallback.getView(i, tags.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cursor moves before the listener hears of the tap.
                    updatePosition(index, true);
                    if (pageSelectListener != null) pageSelectListener.onPageSelect(index);
                }
            });
            row.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Clamps the old selection to the new list: position 4 with 3 tags becomes 2, and an empty
        // list gives 0.
        updatePosition(Math.min(position, Math.max(tags.size() - 1, 0)), false);
    }

    public View getCursorView() {
        return cursorView;
    }

    /** Selects the tab at position and moves the cursor under it. */
    public void updatePosition(int position, boolean animate) {
        this.position = position;
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setSelected(i == position);
        // Uses the screen width, not the view's: 1080 px with extraWidthPixels 0 and a weight sum
        // of 5 gives 216 px tabs, and position 2 moves the cursor 432 px. A weight sum below 1
        // counts as 1.
        int tabWidth = (getResources().getDisplayMetrics().widthPixels - extraWidthPixels) / (int) Math.max(1, row.getWeightSum());
        cursor.getLayoutParams().width = tabWidth;
        // Setting the params again asks for a new layout; changing the width in place alone would
        // not.
        cursor.setLayoutParams(cursor.getLayoutParams());
        cursor.setTranslationX(tabWidth * position);
    }
}

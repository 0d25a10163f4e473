package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

/** The factory screens' action bar: back, title; clicks go to the screen's onMenuClick. */
public class ModuleActionBar extends LinearLayout {
    /** The menu id of the back button. */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    private static final String MENU = "menu:";
    private final TextView titleView;
    private final OnMenuClickListener listener;

    public ModuleActionBar(Context context, final OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.factory_action_bar, this, true);
        setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#d8292f"));
        titleView = findViewById(R.id.factory_action_bar_title);
        findViewById(R.id.factory_action_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(BACK, v);
            }
        });
    }

    public TextView setTitle(String title) {
        titleView.setText(title);
        return titleView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** The back button's image. */
    public void setActionView(int drawable) {
        ((ImageView) findViewById(R.id.factory_action_bar_back)).setImageResource(drawable);
    }

    public void removeMenu(int id) {
        View menu = findViewWithTag(MENU + id);
        if (menu != null) removeView(menu);
    }

    /** Lays the bar out again after its views changed. */
    public void update() {
        requestLayout();
        invalidate();
    }

    /** A root holding content and this bar: the content below the bar, or under it (the bar on top). */
    public ViewGroup wrap(View content, boolean belowActionBar) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
        ViewGroup root;
        if (belowActionBar) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            column.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            root = column;
        } else {
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            root = frame;
        }
        return root;
    }

    /** Adds a menu button with the drawable (once per id); a click calls onMenuClick(id). */
    public View addMenu(int id, int drawableRes) {
        View existing = findViewWithTag(MENU + id);
        if (existing != null) return existing;
        ImageView menu = new ImageView(getContext());
        menu.setImageResource(drawableRes);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        menu.setPadding(pad, pad, pad, pad);
        int size = (int) (45 * getResources().getDisplayMetrics().density);
        addCustomerMenu(id, menu, new LayoutParams(size, size));
        return menu;
    }

    /** Adds view as the menu id; a click calls onMenuClick(id). */
    public void addCustomerMenu(int id, View view) {
        addCustomerMenu(id, view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void addCustomerMenu(final int id, View view, LayoutParams params) {
        view.setTag(MENU + id);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(id, v);
            }
        });
        addView(view, params);
    }

    /** Hides the bar (a screen drawn without it) or shows it again. */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }
}

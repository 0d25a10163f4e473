package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ModuleActionBar;

/** A factory screen with the action bar (titled with the module's name; back goes back). */
public class BaseSimpleActivity extends BaseActivity implements ModuleActionBar.OnMenuClickListener {
    protected ModuleActionBar actionBar;
    /** The screen's loading and failure layouts, when its content has them. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = new ModuleActionBar(this, this);
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
    }

    /** Shows content with the action bar: below it, or under it (the bar drawn over the content). */
    public void setContentView(View content, boolean belowActionBar) {
        super.setContentView(actionBar.wrap(content, belowActionBar));
    }

    /** Shows content below the action bar. */
    @Override
    public void setContentView(View content) {
        setContentView(content, true);
    }

    /** Shows or hides the action bar. */
    public void enabledActionBar(boolean enabled) {
        actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMenuClick(int id, View view) {
        if (id == ModuleActionBar.BACK) goBack();
    }
}

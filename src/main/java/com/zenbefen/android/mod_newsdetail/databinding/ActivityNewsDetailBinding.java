/*
 * Holds the news detail layout's action bar and web view container, found by id, and binds no
 * variables. Every rebind hook does nothing, and setVariable accepts no id.
 */
package com.zenbefen.android.mod_newsdetail.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.mod_newsdetail.R;
import com.zenbefen.android.mod_newsdetail.view.NewsDetailActionBar;

/** The binding of layout/activity_news_detail, in the form the databinding compiler generates. */
public class ActivityNewsDetailBinding extends ViewDataBinding {
    public final NewsDetailActionBar actionBar;
    public final FrameLayout webViewContainer;

    public ActivityNewsDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 0 means no observable fields are watched.
        super(bindingComponent, root, 0);
        // findViewById returns null when the id is absent, which leaves the field null.
        this.actionBar = root.findViewById(R.id.actionBar);
        this.webViewContainer = root.findViewById(R.id.webViewContainer);
        // The root's tag was needed only to choose this binding; setRootTag then stores this
        // binding on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}

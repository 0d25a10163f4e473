/*
 * Builds ActivityNewsDetailBinding for this module's one layout when the root's tag matches, and
 * maps that tag back to the layout id. Every other request gets null or 0. Its dependency list
 * gives the library the base adapters mapper.
 */
package com.zenbefen.android.mod_newsdetail;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.mod_newsdetail.databinding.ActivityNewsDetailBinding;
import java.util.ArrayList;
import java.util.List;

/** The news detail module's mapper (the generated form): layout id + root tag -> binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_news_detail) {
            Object tag = view.getTag();
            // The tag must match exactly; a null or different tag throws IllegalArgumentException.
            if ("layout/activity_news_detail_0".equals(tag)) return new ActivityNewsDetailBinding(component, view);
            throw new IllegalArgumentException("The tag for activity_news_detail is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null here means this module binds no layout from a view array.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Calling equals on the literal also makes a null tag give 0.
        return "layout/activity_news_detail_0".equals(tag) ? R.layout.activity_news_detail : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

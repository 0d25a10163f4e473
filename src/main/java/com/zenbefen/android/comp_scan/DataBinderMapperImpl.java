/*
 * Maps the scanner module's two layouts to their binding classes. getDataBinder checks the root
 * view's tag before constructing a binding, and getLayoutId does the reverse lookup.
 * collectDependencies adds the base adapters' mapper so the merged lookup covers it too.
 */
package com.zenbefen.android.comp_scan;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.comp_scan.databinding.ActivityScanRecordsBinding;
import com.zenbefen.android.comp_scan.databinding.CaptureScanLayoutBinding;
import java.util.ArrayList;
import java.util.List;

/** The scanner module's mapper (the generated form): layout id + root tag -> binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A matching layout id with any other tag throws instead of returning null.
        if (layoutId == R.layout.capture_scan_layout) {
            if ("layout/capture_scan_layout_0".equals(tag)) return new CaptureScanLayoutBinding(component, view);
            throw new IllegalArgumentException("The tag for capture_scan_layout is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_scan_records) {
            if ("layout/activity_scan_records_0".equals(tag)) return new ActivityScanRecordsBinding(component, view);
            throw new IllegalArgumentException("The tag for activity_scan_records is invalid. Received: " + tag);
        }
        // Returning null for other layouts lets the merged mapper try the next one.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This mapper never provides a multi-root binding.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/capture_scan_layout_0".equals(tag)) return R.layout.capture_scan_layout;
        if ("layout/activity_scan_records_0".equals(tag)) return R.layout.activity_scan_records;
        // Returns 0 for an unknown tag, which the merged mapper reads as no match.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No variable names are supplied, to match bindings that accept no variables.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

/*
 * Looks up the scan records screen's five views once in the constructor and exposes them as final
 * fields. Every binding hook is empty, so the binding carries no variables, observes nothing and
 * never rebinds.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.zenbefen.android.comp_scan.R;

/** The binding of layout/activity_scan_records, in the form the databinding compiler generates. */
public class ActivityScanRecordsBinding extends ViewDataBinding {
    public final RelativeLayout scanRecordsAction;
    public final ImageView scanRecordsQuit;
    public final TextView scanRecordsClear;
    public final RecyclerView rvScanRecordsList;
    public final ConstraintLayout clEmptyView;

    public ActivityScanRecordsBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observed local fields; there are none here.
        super(bindingComponent, root, 0);
        // findViewById gives null for an id the layout lacks, and that null stays in the final
        // field.
        this.scanRecordsAction = root.findViewById(R.id.scan_records_action);
        this.scanRecordsQuit = root.findViewById(R.id.scan_records_quit);
        this.scanRecordsClear = root.findViewById(R.id.scan_records_clear);
        this.rvScanRecordsList = root.findViewById(R.id.rv_scan_records_list);
        this.clEmptyView = root.findViewById(R.id.cl_empty_view);
        // The layout tag the mapper checked is cleared, and setRootTag then stores this binding on
        // the root so it can be fetched from the view later.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    /**
     * Every variable id is refused with false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}

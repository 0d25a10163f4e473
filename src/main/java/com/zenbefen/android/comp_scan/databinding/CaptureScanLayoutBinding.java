/*
 * Holds the capture screen's four views, found once in the constructor; ZXingView is the
 * zxing-based scanning view.
 */
package com.zenbefen.android.comp_scan.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.zenbefen.android.comp_scan.R;

/** The binding of layout/capture_scan_layout, in the form the databinding compiler generates. */
public class CaptureScanLayoutBinding extends ViewDataBinding {
    public final ImageView scanQuit;
    public final ZXingView zxingview;
    public final TextView scanPhoto;
    public final TextView scanRecords;

    public CaptureScanLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // There are no observed fields (0), and a missing id leaves its field null.
        super(bindingComponent, root, 0);
        this.scanQuit = root.findViewById(R.id.scan_quit);
        this.zxingview = root.findViewById(R.id.zxingview);
        this.scanPhoto = root.findViewById(R.id.scan_photo);
        this.scanRecords = root.findViewById(R.id.scan_records);
        root.setTag(null);
        // After the checked layout tag is cleared, the root is tagged with this binding instead.
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { }
    @Override public boolean hasPendingBindings() { return false; }
    /**
     * No variables are accepted and no bindings ever run, so every override is a no-op or returns
     * false.
     */
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}

/*
 * Concrete dialog_two_options binding that resolves its views once and evaluates no expressions.
 * mapBindings fills a five-slot array from the inflated tree, using slot 0 for the root
 * LinearLayout and sViewsWithIds for the other four. The private constructor casts those slots
 * into the superclass fields. Afterwards setVariable and onFieldChange answer false, and the
 * synchronized mDirtyFlags field alone tracks whether a rebind is pending.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.lib_architecture.R;

public class DialogTwoOptionsBindingImpl extends DialogTwoOptionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Example: left_option maps to slot 3, so bindings[3] is what the constructor passes as
        // leftOption.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.left_option, 3);
        sViewsWithIds.put(R.id.right_option, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogTwoOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogTwoOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3, 4, 1 line up with the superclass parameters content, leftOption,
        // rightOption, title.
        super(bindingComponent, root, 0
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[2]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[3]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[4]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 rather than 0 marks the binding dirty so the requested rebind runs
                // executeBindings, which resets the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

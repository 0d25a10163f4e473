/*
 * Binds the dialog_version_update layout and shows a VersionResult, with its content in detail and
 * its version in summary. setNewVersion stores the object, sets dirty bit 0x1 and asks for a
 * rebind, while invalidateAll sets bit 0x2, which stands for a full refresh. executeBindings takes
 * and clears the flags under the object's lock, then does the work for each set bit. Only
 * setVariable with the newVersion id reaches setNewVersion; any other id returns false.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.R;

import binding.BindingBr;

public class DialogVersionUpdateBindingImpl extends DialogVersionUpdateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids take indices 4 to 9. Indices 1 to 3 have no id and are located by their
        // binding tags, which are cleared after construction. With the root at 0, mapBindings is
        // asked for 10 slots.
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.detail_title, 5);
        sViewsWithIds.put(R.id.confirm, 6);
        sViewsWithIds.put(R.id.pb_update, 7);
        sViewsWithIds.put(R.id.icon, 8);
        sViewsWithIds.put(R.id.close, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogVersionUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogVersionUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[9]
            , (com.zenbefen.android.lib_hogeview.view.HogeButton) bindings[6]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[3]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[5]
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[8]
            , (com.zenbefen.android.lib_hogeview.view.ProgressTextBar) bindings[7]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[2]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[4]
            );
        // These tags were needed only by mapBindings to locate the three views.
        this.bg.setTag(null);
        this.detail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summary.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (BindingBr.newVersion == variableId) {
            // The cast throws ClassCastException if anything other than a VersionResult is passed
            // for this id. null passes the cast.
            setNewVersion((com.zenbefen.android.lib_architecture.model.VersionResult) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNewVersion(@Nullable com.zenbefen.android.lib_architecture.model.VersionResult NewVersion) {
        this.mNewVersion = NewVersion;
        synchronized(this) {
            // Bit 0x1 marks newVersion as changed. The lock is the same one executeBindings uses
            // to read and reset the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingBr.newVersion);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter that runs during the rest of
        // this method sets a fresh bit for the next pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String newVersionContent = null;
        com.zenbefen.android.lib_architecture.model.VersionResult newVersion = mNewVersion;
        java.lang.String newVersionVersion = null;

        // 0x3 covers either a newVersion change or a full refresh. For example, after
        // invalidateAll the flags are 0x2, so the field reads, the listener reset and both setText
        // calls all run.
        if ((dirtyFlags & 0x3L) != 0) {



                if (newVersion != null) {
                    // read newVersion.content
                    newVersionContent = newVersion.getContent();
                    // read newVersion.version
                    newVersionVersion = newVersion.getVersion();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The click listener of bg is cleared only on a full refresh, never on a plain
            // newVersion change.
            this.bg.setOnClickListener(null);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When newVersion is null both strings stay null, which empties detail and summary.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detail, newVersionContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summary, newVersionVersion);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

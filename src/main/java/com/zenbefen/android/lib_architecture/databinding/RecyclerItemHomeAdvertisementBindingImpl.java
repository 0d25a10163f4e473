/*
 * Binds one advertisement list item, driving two views from LiveData strings: skipText feeds the
 * skip text view and pagName feeds loadPagFile on the enter PAGView. Each setter registers its
 * LiveData under a local slot, 0 or 1, so later value changes come back through onFieldChange.
 * onFieldChange then sets the same dirty bit the setter sets. The bits are 0x1 for skipText, 0x2
 * for pagName and 0x4 for a full refresh. executeBindings takes and clears them, reads the current
 * LiveData values and updates only the views whose own bit or the refresh bit is set.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.zenbefen.android.lib_architecture.R;

import adapter.ViewBindingAdapter;
import binding.BindingBr;

public class RecyclerItemHomeAdvertisementBindingImpl extends RecyclerItemHomeAdvertisementBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids take indices 3 to 6. Indices 0 to 2 are the root and two views located by
        // binding tags, so mapBindings is asked for 7 slots.
        sViewsWithIds.put(R.id.video_container, 3);
        sViewsWithIds.put(R.id.advertisement, 4);
        sViewsWithIds.put(R.id.cl_enter, 5);
        sViewsWithIds.put(R.id.enter_text, 6);
    }

    public RecyclerItemHomeAdvertisementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RecyclerItemHomeAdvertisementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves two observed-field slots, the ones the setters register as 0 and 1.
        super(bindingComponent, root, 2
            , (com.zenbefen.android.lib_hogeview.view.HogeImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (org.libpag.PAGView) bindings[2]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[6]
            , (com.zenbefen.android.lib_hogeview.view.HogeTextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.container.setTag(null);
        this.enter.setTag(null);
        this.skip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It falls inside both masks, 0x5 and 0x6, so the
                // next executeBindings updates both views.
                mDirtyFlags = 0x4L;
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
        // Both variables are cast to MutableLiveData<String>. An unknown id returns false and
        // stores nothing.
        if (BindingBr.skipText == variableId) {
            setSkipText((androidx.lifecycle.MutableLiveData<java.lang.String>) variable);
        }
        else if (BindingBr.pagName == variableId) {
            setPagName((androidx.lifecycle.MutableLiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSkipText(@Nullable androidx.lifecycle.MutableLiveData<java.lang.String> SkipText) {
        // Registering under slot 0 replaces any LiveData held there before, so only the latest
        // object's changes set bit 0x1.
        updateLiveDataRegistration(0, SkipText);

        this.mSkipText = SkipText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingBr.skipText);
        super.requestRebind();
    }
    @Override
    public void setPagName(@Nullable androidx.lifecycle.MutableLiveData<java.lang.String> PagName) {
        // Slot 1 must stay in step with case 1 in onFieldChange.
        updateLiveDataRegistration(1, PagName);

        this.mPagName = PagName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingBr.pagName);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // The case labels are the registration slots used by the setters, not BindingBr
            // variable ids.
            case 0 :
                return onChangeSkipText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePagName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSkipText(androidx.lifecycle.MutableLiveData<java.lang.String> SkipText, int fieldId) {
        // Only a change reported under BindingBr._all marks the bit and returns true. Any other
        // field id is ignored.
        if (fieldId == BindingBr._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePagName(androidx.lifecycle.MutableLiveData<java.lang.String> PagName, int fieldId) {
        if (fieldId == BindingBr._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed together, so a change arriving mid-pass marks the
            // next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<java.lang.String> skipText = mSkipText;
        java.lang.String skipTextValue = null;
        LiveData<java.lang.String> pagName = mPagName;
        java.lang.String pagNameValue = null;

        // Example: after only setSkipText the flags are 0x1. 0x1 & 0x5 is nonzero but 0x1 & 0x6 is
        // 0, so only the skip text is read and set.
        if ((dirtyFlags & 0x5L) != 0) {



                if (skipText != null) {
                    // read skipText.getValue()
                    skipTextValue = skipText.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (pagName != null) {
                    // read pagName.getValue()
                    pagNameValue = pagName.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null LiveData, or one holding no value, passes null to loadPagFile.
            ViewBindingAdapter.loadPagFile(this.enter, pagNameValue);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null skipText LiveData, or one holding no value, sets the skip view's text to
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.skip, skipTextValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): skipText
        flag 1 (0x2L): pagName
        flag mapping end*/
}

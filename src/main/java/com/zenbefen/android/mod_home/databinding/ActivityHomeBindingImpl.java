/*
 * Keeps the home layout's views in step with HomeViewModel's tab state. Setting the model, or a
 * change in the tab-state LiveData, sets a dirty bit and requests a rebind. executeBindings then
 * reads and clears the bits, moves the LiveData observer to the current model and hands the state
 * value, the pager and the tab bar to HomeBindingAdapters.bindTabs. The bits are 0x1 for the
 * tab-state value, 0x2 for a replaced model and 0x4 for a full invalidation.
 */
package com.zenbefen.android.mod_home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import binding.BindingBr;
import com.zenbefen.android.mod_home.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The tab bar is found by id and goes to slot 2 of the bindings array; slot 0 is the root
        // and slot 1 the pager.
        sViewsWithIds.put(R.id.tab_view, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills an array of 3 views: tagged views by their tag
        // index and the views listed in sViewsWithIds by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the one LiveData watched, local field 0.
        super(bindingComponent, root, 1
            , (com.zenbefen.android.mod_home.view.BottomWithTextTabView) bindings[2]
            , (com.zenbefen.android.mod_home.view.HomePager) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags served only to find these views and are cleared once the views are held.
        this.mboundView0.setTag(null);
        this.viewpager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4; because executeBindings tests the mask 0x7, any single bit leads
                // to the same full pass.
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
        // Any other id returns false, telling the caller that this binding has no such variable.
        if (BindingBr.viewModel == variableId) {
            setViewModel((viewmodel.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable viewmodel.HomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any bits set before the next executeBindings; for example 0x1 becomes 0x3.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingBr.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the tab-state LiveData registered in executeBindings, which is
                // why this cast holds.
                return onChangeViewModelTabState((LiveData<viewmodel.TabState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTabState(LiveData<viewmodel.TabState> ViewModelTabState, int fieldId) {
        // A LiveData change reports fieldId _all; returning true lets the library schedule
        // executeBindings.
        if (fieldId == BindingBr._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets a fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        viewmodel.HomeViewModel viewModel = mViewModel;
        LiveData<viewmodel.TabState> viewModelTabState = null;
        viewmodel.TabState viewModelTabStateValue = null;

        // The mask 0x7 covers all three bits, so each cause rebinds everything: a LiveData change
        // alone gives 0x1 & 0x7 = 1, which is not 0.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.getTabState()
                    viewModelTabState = viewModel.getTabState();
                }
                // Registering null when the model is null, or registering the new model's
                // LiveData, stops observation of the previous model's LiveData.
                updateLiveDataRegistration(0, viewModelTabState);
                if (viewModelTabState != null) {
                    // read viewModel.getTabState().getValue()
                    viewModelTabStateValue = viewModelTabState.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // This also runs with a null value, before the LiveData has one; bindTabs then returns
            // early.
            com.zenbefen.android.mod_home.view.HomeBindingAdapters.bindTabs(this.viewpager, viewModelTabStateValue, this.tabView);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.getTabState()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

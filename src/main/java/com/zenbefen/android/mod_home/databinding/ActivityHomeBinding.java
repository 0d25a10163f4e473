/*
 * Declares the home layout's binding: the tab bar and pager it exposes as fields, and the
 * HomeViewModel variable it holds, with factories that inflate or bind the layout. The subclass
 * supplies setViewModel, which stores the model and schedules a rebind; the getter only returns
 * the stored field.
 */
package com.zenbefen.android.mod_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.mod_home.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.mod_home.view.BottomWithTextTabView tabView;

    @NonNull
    public final com.zenbefen.android.mod_home.view.HomePager viewpager;

  /**
   * The subclass writes this field in setViewModel and reads it in executeBindings.
   */
  @Bindable
  protected viewmodel.HomeViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the two views come
   * from its bindings array.
   */
  protected ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.mod_home.view.BottomWithTextTabView tabView, com.zenbefen.android.mod_home.view.HomePager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabView = tabView;
    this.viewpager = viewpager;
  }

  public abstract void setViewModel(@Nullable viewmodel.HomeViewModel viewModel);

  @Nullable
  public viewmodel.HomeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_home, root, attachToRoot, null);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached, and the caller has to add it to a view.
    return DataBindingUtil.inflate(inflater, R.layout.activity_home, null, false, null);
  }

  public static ActivityHomeBinding bind(@NonNull View view) {
    // The cast holds because this module's mapper builds ActivityHomeBindingImpl for
    // activity_home; a root whose tag does not match makes the mapper throw.
    return ((ActivityHomeBinding) ViewDataBinding.bind(null, view, R.layout.activity_home));
  }
}

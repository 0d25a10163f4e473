/*
 * Binding for the activity_fragment_container layout, exposing its FrameLayout fragmentContainer.
 * Both inflate overloads and bind find the concrete binding class from the layout id through
 * DataBindingUtil and ViewDataBinding.
 */
package com.zenbefen.android.lib_architecture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenbefen.android.lib_architecture.R;

public abstract class ActivityFragmentContainerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;

  protected ActivityFragmentContainerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies the layout params and the new view is not added
    // to it.
    return DataBindingUtil.inflate(inflater, R.layout.activity_fragment_container, root, attachToRoot, null);
  }

  @NonNull
  public static ActivityFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout params are not resolved.
    return DataBindingUtil.inflate(inflater, R.layout.activity_fragment_container, null, false, null);
  }

  public static ActivityFragmentContainerBinding bind(@NonNull View view) {
    // The view has to be the root of an inflated activity_fragment_container layout for the cast
    // to hold.
    return ((ActivityFragmentContainerBinding) ViewDataBinding.bind(null, view, R.layout.activity_fragment_container));
  }
}

/*
 * Binding for the activity_splash layout, exposing its FrameLayout splashContainer. Both inflate
 * overloads and bind find the concrete binding class from the layout id through DataBindingUtil
 * and ViewDataBinding.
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

public abstract class ActivitySplashBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout splashContainer;

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout splashContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashContainer = splashContainer;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies the layout params and the new view is not added
    // to it.
    return DataBindingUtil.inflate(inflater, R.layout.activity_splash, root, attachToRoot, null);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's own layout params are not resolved.
    return DataBindingUtil.inflate(inflater, R.layout.activity_splash, null, false, null);
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    // The view has to be the root of an inflated activity_splash layout for the cast to hold.
    return ((ActivitySplashBinding) ViewDataBinding.bind(null, view, R.layout.activity_splash));
  }
}

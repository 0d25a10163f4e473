/*
 * Exposes the single splashImage view of the home_adapte_low_version_splash layout, which declares
 * no variables. Instances come from the inflate methods or from bind. The inflate methods hand
 * this layout id to DataBindingUtil with no custom binding component, and bind works on a view
 * tree already inflated from the layout. The concrete subclass stores the image view once through
 * the protected constructor.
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

public abstract class HomeAdapteLowVersionSplashBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView splashImage;

  protected HomeAdapteLowVersionSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeImageView splashImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashImage = splashImage;
  }

  @NonNull
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.home_adapte_low_version_splash, root, attachToRoot, null);
  }

  @NonNull
  public static HomeAdapteLowVersionSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot create layout parameters for the root, so the root
    // element's layout_ attributes are dropped.
    return DataBindingUtil.inflate(inflater, R.layout.home_adapte_low_version_splash, null, false, null);
  }

  public static HomeAdapteLowVersionSplashBinding bind(@NonNull View view) {
    return ((HomeAdapteLowVersionSplashBinding) ViewDataBinding.bind(null, view, R.layout.home_adapte_low_version_splash));
  }
}

/*
 * Wraps the home_advertisement layout and exposes its one named view, the advertisementList
 * RecyclerView; the layout has no variables. Callers get an instance from the inflate methods,
 * which pass this layout id to DataBindingUtil with no custom binding component, or from bind on a
 * tree already inflated from it. The concrete subclass sets the list field once in the protected
 * constructor.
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

public abstract class HomeAdvertisementBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView advertisementList;

  protected HomeAdvertisementBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView advertisementList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertisementList = advertisementList;
  }

  @NonNull
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.home_advertisement, root, attachToRoot, null);
  }

  @NonNull
  public static HomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.home_advertisement, null, false, null);
  }

  public static HomeAdvertisementBinding bind(@NonNull View view) {
    return ((HomeAdvertisementBinding) ViewDataBinding.bind(null, view, R.layout.home_advertisement));
  }
}

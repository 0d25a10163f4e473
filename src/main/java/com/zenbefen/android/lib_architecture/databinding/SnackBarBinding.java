/*
 * Binds the snack_bar layout and exposes its text view as the snackText field. The two inflate
 * methods create the views from that layout through DataBindingUtil and return the binding it
 * builds for them. bind wraps a view that was already inflated from snack_bar. SnackBarBindingImpl
 * supplies the binding logic.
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

public abstract class SnackBarBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView snackText;

  protected SnackBarBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeTextView snackText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.snackText = snackText;
  }

  @NonNull
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.snack_bar, root, attachToRoot, null);
  }

  @NonNull
  public static SnackBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout params are not resolved against a container, so the
    // caller adds the view wherever it belongs.
    return DataBindingUtil.inflate(inflater, R.layout.snack_bar, null, false, null);
  }

  public static SnackBarBinding bind(@NonNull View view) {
    return ((SnackBarBinding) ViewDataBinding.bind(null, view, R.layout.snack_bar));
  }
}

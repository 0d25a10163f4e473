/*
 * Holds the loadingText and progress views of the dialog_loading layout, which has no variables to
 * bind. The static inflate methods build the tree through DataBindingUtil with this layout id and
 * a null binding component, while bind wraps a tree that already exists. The two final view fields
 * are filled once by the protected constructor, called from the concrete subclass.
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

public abstract class DialogLoadingBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView loadingText;

    @NonNull
    public final android.widget.ProgressBar progress;

  protected DialogLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeTextView loadingText, android.widget.ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingText = loadingText;
    this.progress = progress;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_loading, root, attachToRoot, null);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToRoot false, so the caller must
    // attach the returned root itself.
    return DataBindingUtil.inflate(inflater, R.layout.dialog_loading, null, false, null);
  }

  public static DialogLoadingBinding bind(@NonNull View view) {
    return ((DialogLoadingBinding) ViewDataBinding.bind(null, view, R.layout.dialog_loading));
  }
}

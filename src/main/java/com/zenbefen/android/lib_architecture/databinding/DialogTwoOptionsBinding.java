/*
 * Provides the title, content, leftOption and rightOption text views of the dialog_two_options
 * layout, which has no binding variables. Callers obtain it from the inflate methods or from bind.
 * The inflate methods are backed by DataBindingUtil with this layout and no custom binding
 * component, and bind wraps a view tree inflated earlier. Each view field is final and set once by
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

public abstract class DialogTwoOptionsBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView content;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView leftOption;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView rightOption;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView title;

  /**
   * The argument order content, leftOption, rightOption, title is alphabetical by field name and
   * differs from layout order, so a subclass must match it position by position.
   */
  protected DialogTwoOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeTextView content, com.zenbefen.android.lib_hogeview.view.HogeTextView leftOption, com.zenbefen.android.lib_hogeview.view.HogeTextView rightOption, com.zenbefen.android.lib_hogeview.view.HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.leftOption = leftOption;
    this.rightOption = rightOption;
    this.title = title;
  }

  @NonNull
  public static DialogTwoOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_two_options, root, attachToRoot, null);
  }

  @NonNull
  public static DialogTwoOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_two_options, null, false, null);
  }

  public static DialogTwoOptionsBinding bind(@NonNull View view) {
    return ((DialogTwoOptionsBinding) ViewDataBinding.bind(null, view, R.layout.dialog_two_options));
  }
}

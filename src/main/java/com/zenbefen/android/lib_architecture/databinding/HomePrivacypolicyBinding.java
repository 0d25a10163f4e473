/*
 * Holds the agree, content, disagree and title views of the home_privacypolicy layout. No
 * variables are declared, so the binding only exposes these four final fields. Instances are
 * created by the inflate methods, which pass this layout id to DataBindingUtil with no custom
 * binding component, or by bind on a tree inflated from the same layout.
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

public abstract class HomePrivacypolicyBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeButton agree;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView content;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView disagree;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView title;

  /**
   * Arguments follow alphabetical field order, agree, content, disagree, title, rather than layout
   * order, and the subclass must supply them in exactly that sequence.
   */
  protected HomePrivacypolicyBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeButton agree, com.zenbefen.android.lib_hogeview.view.HogeTextView content, com.zenbefen.android.lib_hogeview.view.HogeTextView disagree, com.zenbefen.android.lib_hogeview.view.HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agree = agree;
    this.content = content;
    this.disagree = disagree;
    this.title = title;
  }

  @NonNull
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.home_privacypolicy, root, attachToRoot, null);
  }

  @NonNull
  public static HomePrivacypolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.home_privacypolicy, null, false, null);
  }

  public static HomePrivacypolicyBinding bind(@NonNull View view) {
    return ((HomePrivacypolicyBinding) ViewDataBinding.bind(null, view, R.layout.home_privacypolicy));
  }
}

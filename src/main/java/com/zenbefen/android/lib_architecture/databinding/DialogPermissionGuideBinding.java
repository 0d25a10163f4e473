/*
 * Exposes the cancel, confirm, content and title views of the dialog_permission_guide layout. The
 * layout declares no variables, so once built the object only holds these four final fields.
 * Construction runs through the static inflate methods, which ask DataBindingUtil to inflate this
 * layout with a null binding component, or through bind for a tree inflated earlier.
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

public abstract class DialogPermissionGuideBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView cancel;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeButton confirm;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView content;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView title;

  /**
   * Views are taken in alphabetical order of field name, not layout order, so the concrete
   * subclass must pass each widget in the matching position or a field will point at the wrong
   * view.
   */
  protected DialogPermissionGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeTextView cancel, com.zenbefen.android.lib_hogeview.view.HogeButton confirm, com.zenbefen.android.lib_hogeview.view.HogeTextView content, com.zenbefen.android.lib_hogeview.view.HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.confirm = confirm;
    this.content = content;
    this.title = title;
  }

  @NonNull
  public static DialogPermissionGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_permission_guide, root, attachToRoot, null);
  }

  @NonNull
  public static DialogPermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_permission_guide, null, false, null);
  }

  public static DialogPermissionGuideBinding bind(@NonNull View view) {
    return ((DialogPermissionGuideBinding) ViewDataBinding.bind(null, view, R.layout.dialog_permission_guide));
  }
}

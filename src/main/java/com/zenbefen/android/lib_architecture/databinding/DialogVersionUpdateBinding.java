/*
 * Gives typed access to the nine views of the dialog_version_update layout and to its one
 * variable, a VersionResult for the new version. The views include a background ConstraintLayout,
 * close and confirm controls, icon and text views, and a ProgressTextBar named pbUpdate. An
 * instance is produced by the inflate methods, through DataBindingUtil with this layout and no
 * custom binding component, or by bind for an existing tree. The concrete subclass fills every
 * view field in the protected constructor and supplies setNewVersion, whose value getNewVersion
 * later reads back from mNewVersion.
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

public abstract class DialogVersionUpdateBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bg;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView close;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeButton confirm;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView detail;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView detailTitle;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView icon;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.ProgressTextBar pbUpdate;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView summary;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView title;

  @Bindable
  protected com.zenbefen.android.lib_architecture.model.VersionResult mNewVersion;

  /**
   * Parameters come in alphabetical order from bg to title, so the view passed ninth is title and
   * the seventh is pbUpdate; a subclass must keep this order.
   */
  protected DialogVersionUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout bg, com.zenbefen.android.lib_hogeview.view.HogeImageView close, com.zenbefen.android.lib_hogeview.view.HogeButton confirm, com.zenbefen.android.lib_hogeview.view.HogeTextView detail, com.zenbefen.android.lib_hogeview.view.HogeTextView detailTitle, com.zenbefen.android.lib_hogeview.view.HogeImageView icon, com.zenbefen.android.lib_hogeview.view.ProgressTextBar pbUpdate, com.zenbefen.android.lib_hogeview.view.HogeTextView summary, com.zenbefen.android.lib_hogeview.view.HogeTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.close = close;
    this.confirm = confirm;
    this.detail = detail;
    this.detailTitle = detailTitle;
    this.icon = icon;
    this.pbUpdate = pbUpdate;
    this.summary = summary;
    this.title = title;
  }

  public abstract void setNewVersion(@Nullable com.zenbefen.android.lib_architecture.model.VersionResult newVersion);

  @Nullable
  public com.zenbefen.android.lib_architecture.model.VersionResult getNewVersion() {
    return mNewVersion;
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_version_update, root, attachToRoot, null);
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_version_update, null, false, null);
  }

  public static DialogVersionUpdateBinding bind(@NonNull View view) {
    return ((DialogVersionUpdateBinding) ViewDataBinding.bind(null, view, R.layout.dialog_version_update));
  }
}

/*
 * Gives typed access to the close and img views of the dialog_advertisement layout and to the
 * layout's one variable, an image URL string. An instance comes either from the inflate methods or
 * from bind. The inflate methods have DataBindingUtil build the view tree with no custom binding
 * component, and bind wraps a tree already inflated from that layout. The URL lives in mImageUrl:
 * a concrete subclass writes it through the abstract setImageUrl, and getImageUrl hands back
 * whatever was last stored, null included.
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

public abstract class DialogAdvertisementBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView close;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView img;

  @Bindable
  protected java.lang.String mImageUrl;

  protected DialogAdvertisementBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeImageView close, com.zenbefen.android.lib_hogeview.view.HogeImageView img) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.img = img;
  }

  public abstract void setImageUrl(@Nullable java.lang.String imageUrl);

  @Nullable
  public java.lang.String getImageUrl() {
    return mImageUrl;
  }

  @NonNull
  public static DialogAdvertisementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_advertisement, root, attachToRoot, null);
  }

  @NonNull
  public static DialogAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_advertisement, null, false, null);
  }

  public static DialogAdvertisementBinding bind(@NonNull View view) {
    return ((DialogAdvertisementBinding) ViewDataBinding.bind(null, view, R.layout.dialog_advertisement));
  }
}

/*
 * Gives typed access to the seven named views of the recycler_item_home_advertisement layout and
 * to two MutableLiveData<String> variables, skipText and pagName. The views include the
 * advertisement image, a PAGView named enter with its enterText label, a skip text view, a
 * RelativeLayout video container and two ConstraintLayouts. Instances come from the inflate
 * methods, which pass this layout id to DataBindingUtil with no custom binding component, or from
 * bind on an existing tree. A concrete subclass fills the view fields and implements both abstract
 * setters, and the getters return the holders those setters stored.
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

public abstract class RecyclerItemHomeAdvertisementBinding extends ViewDataBinding {
    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeImageView advertisement;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clEnter;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;

    @NonNull
    public final org.libpag.PAGView enter;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView enterText;

    @NonNull
    public final com.zenbefen.android.lib_hogeview.view.HogeTextView skip;

    @NonNull
    public final android.widget.RelativeLayout videoContainer;

  /**
   * The holders are kept, not their strings, so a caller can post new text to the same
   * MutableLiveData; data binding observes LiveData read by layout expressions only after
   * setLifecycleOwner has been called on the binding.
   */
  @Bindable
  protected androidx.lifecycle.MutableLiveData<java.lang.String> mSkipText;

  @Bindable
  protected androidx.lifecycle.MutableLiveData<java.lang.String> mPagName;

  /**
   * Views arrive in alphabetical field order, advertisement through videoContainer, and the
   * subclass must pass them in that sequence.
   */
  protected RecyclerItemHomeAdvertisementBinding(Object _bindingComponent, View _root, int _localFieldCount, com.zenbefen.android.lib_hogeview.view.HogeImageView advertisement, androidx.constraintlayout.widget.ConstraintLayout clEnter, androidx.constraintlayout.widget.ConstraintLayout container, org.libpag.PAGView enter, com.zenbefen.android.lib_hogeview.view.HogeTextView enterText, com.zenbefen.android.lib_hogeview.view.HogeTextView skip, android.widget.RelativeLayout videoContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertisement = advertisement;
    this.clEnter = clEnter;
    this.container = container;
    this.enter = enter;
    this.enterText = enterText;
    this.skip = skip;
    this.videoContainer = videoContainer;
  }

  public abstract void setSkipText(@Nullable androidx.lifecycle.MutableLiveData<java.lang.String> skipText);

  @Nullable
  public androidx.lifecycle.MutableLiveData<java.lang.String> getSkipText() {
    return mSkipText;
  }

  public abstract void setPagName(@Nullable androidx.lifecycle.MutableLiveData<java.lang.String> pagName);

  @Nullable
  public androidx.lifecycle.MutableLiveData<java.lang.String> getPagName() {
    return mPagName;
  }

  @NonNull
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.recycler_item_home_advertisement, root, attachToRoot, null);
  }

  @NonNull
  public static RecyclerItemHomeAdvertisementBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.recycler_item_home_advertisement, null, false, null);
  }

  public static RecyclerItemHomeAdvertisementBinding bind(@NonNull View view) {
    return ((RecyclerItemHomeAdvertisementBinding) ViewDataBinding.bind(null, view, R.layout.recycler_item_home_advertisement));
  }
}

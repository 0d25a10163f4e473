/*
 * Finds the data-binding class for a layout inflated in this module. A framework layout id is
 * turned into a local number from 1 to 12 through layoutIds. The root view's tag is then checked
 * against the one tag expected for that layout, and the matching binding is built.
 * InnerLayoutIdLookup goes the other way, from a tag string to a layout id, and InnerBrLookup
 * turns binding variable ids back into names. All three tables are static and filled once in
 * static blocks, so later lookups only read them. Layouts missing from layoutIds give null here,
 * and collectDependencies lists the mappers of other modules that can cover them.
 */
package com.zenbefen.android.lib_architecture;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenbefen.android.lib_architecture.databinding.ActivityFragmentContainerBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogAdvertisementBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogLoadingBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogPermissionGuideBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogTwoOptionsBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.DialogVersionUpdateBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.HomeAdapteLowVersionSplashBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.HomeAdvertisementBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.HomePrivacypolicyBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.RecyclerItemHomeAdvertisementBindingImpl;
import com.zenbefen.android.lib_architecture.databinding.SnackBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * These local numbers are used only as switch labels in getDataBinder. Each must be unique and
   * above 0, because 0 is the value a layoutIds lookup gives on a miss.
   */
  private static final int LAYOUT_ACTIVITYFRAGMENTCONTAINER = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_DIALOGADVERTISEMENT = 3;

  private static final int LAYOUT_DIALOGLOADING = 4;

  private static final int LAYOUT_DIALOGPERMISSIONGUIDE = 5;

  private static final int LAYOUT_DIALOGTWOOPTIONS = 6;

  private static final int LAYOUT_DIALOGVERSIONUPDATE = 7;

  private static final int LAYOUT_HOMEADAPTELOWVERSIONSPLASH = 8;

  private static final int LAYOUT_HOMEADVERTISEMENT = 9;

  private static final int LAYOUT_HOMEPRIVACYPOLICY = 10;

  private static final int LAYOUT_RECYCLERITEMHOMEADVERTISEMENT = 11;

  private static final int LAYOUT_SNACKBAR = 12;

  /**
   * Keyed by R.layout id. SparseIntArray.get returns 0 for an absent key, so local numbers start
   * at 1 and 0 means the layout is not one of these twelve.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(12);

  static {
    layoutIds.put(R.layout.activity_fragment_container, LAYOUT_ACTIVITYFRAGMENTCONTAINER);
    layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIds.put(R.layout.dialog_advertisement, LAYOUT_DIALOGADVERTISEMENT);
    layoutIds.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    layoutIds.put(R.layout.dialog_permission_guide, LAYOUT_DIALOGPERMISSIONGUIDE);
    layoutIds.put(R.layout.dialog_two_options, LAYOUT_DIALOGTWOOPTIONS);
    layoutIds.put(R.layout.dialog_version_update, LAYOUT_DIALOGVERSIONUPDATE);
    layoutIds.put(R.layout.home_adapte_low_version_splash, LAYOUT_HOMEADAPTELOWVERSIONSPLASH);
    layoutIds.put(R.layout.home_advertisement, LAYOUT_HOMEADVERTISEMENT);
    layoutIds.put(R.layout.home_privacypolicy, LAYOUT_HOMEPRIVACYPOLICY);
    layoutIds.put(R.layout.recycler_item_home_advertisement, LAYOUT_RECYCLERITEMHOMEADVERTISEMENT);
    layoutIds.put(R.layout.snack_bar, LAYOUT_SNACKBAR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity matches the six mappers added below, and they are returned in this
    // order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenbefen.android.lib_base.DataBinderMapperImpl());
    result.add(new com.zenbefen.android.lib_hogeview.DataBinderMapperImpl());
    result.add(new com.zenbefen.android.lib_repository.DataBinderMapperImpl());
    result.add(new com.zenbefen.android.lib_room.DataBinderMapperImpl());
    result.add(new com.zenbefen.android.lib_router.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.snack_bar gives 12. A layout from another module gives 0 and falls
    // straight through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root prepared for binding carries a tag such as "layout/snack_bar_0". With no tag at all
      // the method throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_ACTIVITYFRAGMENTCONTAINER: {
          // Only this exact string is accepted. Any other tag on a known layout throws
          // IllegalArgumentException naming the layout, so these literals must match the keys in
          // InnerLayoutIdLookup.
          if ("layout/activity_fragment_container_0".equals(tag)) {
            return new ActivityFragmentContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fragment_container is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADVERTISEMENT: {
          if ("layout/dialog_advertisement_0".equals(tag)) {
            return new DialogAdvertisementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_advertisement is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONGUIDE: {
          if ("layout/dialog_permission_guide_0".equals(tag)) {
            return new DialogPermissionGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTWOOPTIONS: {
          if ("layout/dialog_two_options_0".equals(tag)) {
            return new DialogTwoOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_two_options is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVERSIONUPDATE: {
          if ("layout/dialog_version_update_0".equals(tag)) {
            return new DialogVersionUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_version_update is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEADAPTELOWVERSIONSPLASH: {
          if ("layout/home_adapte_low_version_splash_0".equals(tag)) {
            return new HomeAdapteLowVersionSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_adapte_low_version_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEADVERTISEMENT: {
          if ("layout/home_advertisement_0".equals(tag)) {
            return new HomeAdvertisementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_advertisement is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPRIVACYPOLICY: {
          if ("layout/home_privacypolicy_0".equals(tag)) {
            return new HomePrivacypolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_privacypolicy is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMHOMEADVERTISEMENT: {
          if ("layout/recycler_item_home_advertisement_0".equals(tag)) {
            return new RecyclerItemHomeAdvertisementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_home_advertisement is invalid. Received: " + tag);
        }
        case  LAYOUT_SNACKBAR: {
          if ("layout/snack_bar_0".equals(tag)) {
            return new SnackBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for snack_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside layoutIds, since every known local number either returns a
    // binding or throws.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // This is the inverse of the tag checks in getDataBinder. 0 means no match, both for a null
    // tag and for a tag missing from the map, and the Integer is unboxed only after its null
    // check.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup, so views[0] is read only when it
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view has a tag still ends with
      // null. Only the missing-tag case throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an unknown id. For example, 2 gives "imageUrl" and 6 gives
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Maps binding variable ids 0 to 5 to their names, with id 0 being "_all".
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "guidePage");
      sKeys.put(2, "imageUrl");
      sKeys.put(3, "newVersion");
      sKeys.put(4, "pagName");
      sKeys.put(5, "skipText");
    }
  }

  /**
   * Holds exactly the twelve tags tested in getDataBinder. Each points to the same R.layout id
   * that layoutIds maps to a local number.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_fragment_container_0", R.layout.activity_fragment_container);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/dialog_advertisement_0", R.layout.dialog_advertisement);
      sKeys.put("layout/dialog_loading_0", R.layout.dialog_loading);
      sKeys.put("layout/dialog_permission_guide_0", R.layout.dialog_permission_guide);
      sKeys.put("layout/dialog_two_options_0", R.layout.dialog_two_options);
      sKeys.put("layout/dialog_version_update_0", R.layout.dialog_version_update);
      sKeys.put("layout/home_adapte_low_version_splash_0", R.layout.home_adapte_low_version_splash);
      sKeys.put("layout/home_advertisement_0", R.layout.home_advertisement);
      sKeys.put("layout/home_privacypolicy_0", R.layout.home_privacypolicy);
      sKeys.put("layout/recycler_item_home_advertisement_0", R.layout.recycler_item_home_advertisement);
      sKeys.put("layout/snack_bar_0", R.layout.snack_bar);
    }
  }
}

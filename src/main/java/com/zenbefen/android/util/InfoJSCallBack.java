/*
 * Lists the calls a web page may make into the app: navigation, calls and messages, sharing,
 * installing or opening apps, maps and payments. Implementers decide how each one is carried out.
 */
package com.zenbefen.android.util;

/** What a web page may ask the app through its "android" bridge. */
public interface InfoJSCallBack {
    void callSystemInfo();

    void callUserInfo();

    void goOutlink(String outlink);

    void makeTelephone(String tel);

    void makeMail(String email);

    void makeMsm(String tel);

    void goUcenter();

    void goLogin();

    void goHome();

    void goBack();

    void onRefresh();

    void hideTopView();

    void showPhotoActionSheet();

    void showVideoActionSheet();

    void sharePlatsAction(String content, String contentUrl, String pic);

    void checkLoginAction();

    void callLocation();

    void installApp(String url);

    void openApp(String packageName, String mainActivity);

    /**
     * The one call here that returns a value to the page: whether packageName is installed.
     */
    boolean getAppState(String packageName);

    void makeTel(String tel);

    void goToMap(String address, String lat, String lng, String name);

    void hgPay(String param, String type);

    void appALiPay(String orderId);

    void appWXPay(String param);
}

package com.zenbefen.android.factory.variable;

/** App-wide values. */
public class Variable {
    /** The app's id on the DingTalk open platform (share callbacks are checked against it). */
    public static String DINGTALK_APP_ID = "dingoaweinan";
    /** Screen density and portrait size in px, set by the base activity. */
    public static float DESITY = 1f;
    public static int WIDTH;
    public static int HEIGHT;
    /** Items asked for by a list request that names no count. */
    public static int DEFAULT_COUNT = 20;
    /** The action bar's opacity (0-255). */
    public static int ACTIONBAR_ALPHA = 255;
    /** The signed-in user (token empty when signed out). */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_MOBILE = "";
    /** The city whose weather is shown (empty: the weather server's default city). */
    public static String CITY_NAME = "";
    /** What the screen that asked for login does when it ends. */
    public static com.zenbefen.android.factory.callback.ILoginCallBack LOGIIN_CALLBACK;
    /** The share links' base (with its trailing "/"); empty: shares link the content's own page. */
    public static String SHARE_Default_Link = "";
    /** The screen-capture permission request, and the grant kept once given. */
    public static final int REQUEST_MEDIA_PROJECTION = 1001;
    public static android.content.Intent CAPTUREINTENT;
    public static int CAPTURERESULT;
}

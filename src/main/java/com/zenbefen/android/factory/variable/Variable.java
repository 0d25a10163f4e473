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
}

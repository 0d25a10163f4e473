package com.zenbefen.android.factory.variable;

/** App-wide settings. */
public class Variable {
    /** The app's id on the DingTalk open platform (share callbacks are checked against it). */
    public static String DINGTALK_APP_ID = "dingoaweinan";
}

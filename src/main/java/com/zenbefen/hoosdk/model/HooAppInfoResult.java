package com.zenbefen.hoosdk.model;

import com.google.gson.annotations.SerializedName;

/** The mini-program server's answer: code 200 with the app's info in result, else a message. */
public class HooAppInfoResult {
    private int code;
    private String message;
    @SerializedName("result")
    private HooAppConfigInfo hooResult;
    /** The answer as received, kept for the cache. */
    public transient String json;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public HooAppConfigInfo getHooResult() { return hooResult; }
}

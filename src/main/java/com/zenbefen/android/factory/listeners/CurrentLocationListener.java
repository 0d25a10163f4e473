package com.zenbefen.android.factory.listeners;

/** The answer of a one-shot location request (LocationUtil). */
public class CurrentLocationListener {
    public void onReceiveLocationSuccess(String latitude, String longitude) {
    }

    public void onReceiveLocationFail() {
    }
}

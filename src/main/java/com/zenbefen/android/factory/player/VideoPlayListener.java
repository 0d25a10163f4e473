package com.zenbefen.android.factory.player;

/** What the factory player asks of the screen that holds it. */
public interface VideoPlayListener {
    /** The full-screen button: turn to landscape. */
    void fullScreen();

    void share();

    void comment();

    /** The back button shown in full screen. */
    void back();

    /** The content played to its end. */
    void finish();
}

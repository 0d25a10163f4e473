package com.zenbefen.android.factory.callback;

import android.content.Context;

/** What a screen does when the login it asked for ends (kept in Variable.LOGIIN_CALLBACK). */
public interface ILoginCallBack {
    void loginCallBack(Context c);

    void loginGoBack(Context c);
}

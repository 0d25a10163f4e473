package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/** What a module screen's host activity does for the fragments it shows. */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    void rightClick();

    boolean isMenuOpen();
}

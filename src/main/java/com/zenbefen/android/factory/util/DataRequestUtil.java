package com.zenbefen.android.factory.util;

import com.zenbefen.android.util.HGLNet;

/** The factory screens' request helper: HGLNet, whose listener types it shares. */
public class DataRequestUtil extends HGLNet {
}

package com.zenbefen.android.factory.alipay;

/** The Alipay keys of the order being paid (filled from the order's server reply). */
public class Keys {
    public static String DEFAULT_PARTNER;
    public static String DEFAULT_SELLER;
    public static String PRIVATE;
    public static String PUBLIC;
}

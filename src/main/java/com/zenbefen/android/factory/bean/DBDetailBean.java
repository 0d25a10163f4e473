package com.zenbefen.android.factory.bean;

/** A cached detail reply. */
public class DBDetailBean extends DBCacheBean {
}

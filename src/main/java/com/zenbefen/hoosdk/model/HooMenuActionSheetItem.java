package com.zenbefen.hoosdk.model;

/** One item of a mini-program's top-right menu. */
public class HooMenuActionSheetItem {
    public String title;
    public String id;

    public HooMenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}

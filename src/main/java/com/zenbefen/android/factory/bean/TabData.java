package com.zenbefen.android.factory.bean;

/** One tab: its title and what it stands for (a module's map). */
public class TabData {
    private final String title;
    private final Object tag;

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }
}

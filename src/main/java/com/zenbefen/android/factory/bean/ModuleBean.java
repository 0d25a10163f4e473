/*
 * Immutable holder for one app-data module: the constructor sets all five string fields once and
 * the getters only return them, so a built module never changes.
 */
package com.zenbefen.android.factory.bean;

/** One module of the app-data reply. */
public class ModuleBean {
    private final String module_id, type, title, icon, outlink;

    /**
     * No argument is checked, so any of them may be null and its getter then returns null.
     */
    public ModuleBean(String module_id, String type, String title, String icon, String outlink) {
        this.module_id = module_id;
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.outlink = outlink;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getOutlink() {
        return outlink;
    }
}

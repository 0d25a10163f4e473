/*
 * Holds the SDK's start-up settings: capsule button, menu font, right-corner menu items,
 * background mode, custom OAID, request base URL, and custom modules, components and expand-module
 * class. Since the constructor is private, instances come only from the nested Builder. Its build
 * copies each field across and turns the item list into MenuActionSheetItem objects. Without any
 * setters the defaults are capsule on, black 22px normal font, background off, empty OAID and base
 * URL, empty maps and HooExpandModule.class. The maps are handed over by reference, not copied.
 */
package com.zenbefen.hoosdk.framework;

import com.zenbefen.hoosdk.framework.module.HooModule;
import com.zenbefen.hoosdk.model.HooMenuActionSheetItem;

import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HooSdkInitConfig {
    /**
     * 自定义右上角按钮，显示胶囊
     */
    private boolean isCapsule = true;

    /**
     * 菜单按钮默认字体颜色
     */
    private String mMenuDefFontColor = "#000000";

    /**
     * 菜单按钮默认字体大小
     */
    private String mMenuDefFontSize = "22px";
    /**
     * 菜单按钮默认字体粗细
     */
    private String mMenuDefFontWeight = "normal";

    /**
     * 右上角菜单项
     */
    private List<MenuActionSheetItem> mSheetItems = new ArrayList<>();

    /**
     * 存在于应用内
     */
    private boolean isEnableBackground = false;

    /**
     * 自定义OAID
     */
    private String mCustomOAID = "";
    /**
     * 请求baseUrl
     */
    private String mHooBaseUrl = "";

    /**
     * 自定义模块
     */
    private Map<String, Class<? extends HooModule>> mCustomHooModules = new HashMap<>();
    /**
     * 自定义组件
     */
    private Map<String, Class<? extends HooComponent>> mCustomHooComponents = new HashMap<>();

    /**
     * 可自定义模块，为HooSDK提供自定义模块能力
     */
    private Class<? extends HooExpandModule> mHooExpandModule = HooExpandModule.class;

    /**
     * Private, so Builder.build is the only way to obtain a configuration.
     */
    private HooSdkInitConfig() {
    }

    public boolean isCapsule() {
        return isCapsule;
    }

    public String getMenuDefFontColor() {
        return mMenuDefFontColor;
    }

    public String getMenuDefFontSize() {
        return mMenuDefFontSize;
    }

    public String getMenuDefFontWeight() {
        return mMenuDefFontWeight;
    }

    public boolean isEnableBackground() {
        return isEnableBackground;
    }

    public String getCustomOAID() {
        return mCustomOAID;
    }

    public String getHooBaseUrl() {
        return mHooBaseUrl;
    }

    /**
     * Returns the same map instance given to the builder, so changes made through it show in this
     * config.
     */
    public Map<String, Class<? extends HooModule>> getCustomHooModules() {
        return mCustomHooModules;
    }

    public Map<String, Class<? extends HooComponent>> getCustomHooComponents() {
        return mCustomHooComponents;
    }

    public Class<? extends HooExpandModule> getHooExpandModule() {
        return mHooExpandModule;
    }

    /**
     * Never null: build always assigns a fresh list, empty when no items were set.
     */
    public List<MenuActionSheetItem> getSheetItems() {
        return mSheetItems;
    }

    public static class Builder {
        private boolean isCapsule = true;
        public String mMenuDefFontColor = "#000000";
        public String mMenuDefFontSize = "22px";
        public String mMenuDefFontWeight = "normal";
        /**
         * Null until setMenuActionSheetItems is called; build treats null and empty alike.
         */
        public List<HooMenuActionSheetItem> mHooSheetItems;
        private boolean isEnableBackground = false;
        private String mCustomOAID = "";
        private String mHooBaseUrl = "";
        private Map<String, Class<? extends HooModule>> mCustomHooModules = new HashMap<>();
        private Map<String, Class<? extends HooComponent>> mCustomHooComponents = new HashMap<>();

        private Class<? extends HooExpandModule> mHooExpandModule = HooExpandModule.class;

        /**
         * The class is stored without a null check; passing null replaces the
         * HooExpandModule.class default.
         */
        public Builder setHooExpandModule(Class<? extends HooExpandModule> hooExpandModule) {
            this.mHooExpandModule = hooExpandModule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.isEnableBackground = enableBackground;
            return this;
        }

        public Builder setCustomOAID(String customOAID) {
            this.mCustomOAID = customOAID;
            return this;
        }

        public Builder setHooBaseUrl(String hooBaseUrl) {
            this.mHooBaseUrl = hooBaseUrl;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it has to be called as its own statement
         * rather than in a chain.
         */
        public void setCustomHooComponents(Map<String, Class<? extends HooComponent>> customHooComponents) {
            this.mCustomHooComponents = customHooComponents;
        }

        /**
         * Passing null replaces the default empty map, and getCustomHooModules then returns null.
         */
        public Builder setCustomHooModules(Map<String, Class<? extends HooModule>> customHooModules) {
            this.mCustomHooModules = customHooModules;
            return this;
        }

        public Builder setMenuDefFontWeight(String menuDefFontWeight) {
            this.mMenuDefFontWeight = menuDefFontWeight;
            return this;
        }

        public Builder setMenuDefFontSize(String menuDefFontSize) {
            this.mMenuDefFontSize = menuDefFontSize;
            return this;
        }

        public Builder setMenuDefFontColor(String menuDefFontColor) {
            this.mMenuDefFontColor = menuDefFontColor;
            return this;
        }

        public Builder setCapsule(boolean capsule) {
            isCapsule = capsule;
            return this;
        }

        public Builder setMenuActionSheetItems(List<HooMenuActionSheetItem> hooMenuActionSheetItems) {
            this.mHooSheetItems = hooMenuActionSheetItems;
            return this;
        }

        /**
         * Each HooMenuActionSheetItem becomes one MenuActionSheetItem in the same order; for
         * example, two items titled "Share" and "About" with ids "1" and "2" give a two-entry list
         * with those pairs.
         */
        public HooSdkInitConfig build() {
            HooSdkInitConfig config = new HooSdkInitConfig();
            config.isCapsule = isCapsule;
            config.mMenuDefFontColor = mMenuDefFontColor;
            config.mMenuDefFontSize = mMenuDefFontSize;
            config.mMenuDefFontWeight = mMenuDefFontWeight;
            List<MenuActionSheetItem> sheetItems = new ArrayList<>();
            if (mHooSheetItems != null && !mHooSheetItems.isEmpty()) {
                for (HooMenuActionSheetItem item : mHooSheetItems) {
                    // Reads the item's public title and id fields directly.
                    sheetItems.add(new MenuActionSheetItem(item.title, item.id));
                }
            }

            config.mSheetItems = sheetItems;
            config.isEnableBackground = isEnableBackground;
            config.mCustomOAID = mCustomOAID;
            config.mHooBaseUrl = mHooBaseUrl;
            // Both maps are assigned by reference, so changing the builder's map after build also
            // changes this config.
            config.mCustomHooModules = mCustomHooModules;
            config.mCustomHooComponents = mCustomHooComponents;
            config.mHooExpandModule = mHooExpandModule;
            return config;
        }
    }
}

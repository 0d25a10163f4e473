/* Stand-in for the DCloud uni-app mini-program SDK, which no registry serves: only the members the app uses. */
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    public final String title;
    public final String id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}

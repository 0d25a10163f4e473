/* Stand-in for the DCloud uni-app mini-program SDK, which no registry serves: only the members the app uses. */
package io.dcloud.common.core.permission;

import android.app.Activity;

public class PermissionControler {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

// Stand-in for FlutterBoost's containers.FlutterBoostActivity: a plain container activity (no Flutter view here).
package com.idlefish.flutterboost.containers;

import android.app.Activity;

public class FlutterBoostActivity extends Activity {
    /** Extra naming the Flutter page shown. */
    public static final String EXTRA_URL = "url";
    /** Extra with the page's parameters (a HashMap). */
    public static final String EXTRA_URL_PARAM = "url_param";
}

// Stand-in for FlutterBoost's container activity (com.idlefish.flutterboost, a Flutter plugin that no
// registry here serves): the activity that shows one Flutter page. The app only checks for this type.
package com.idlefish.flutterboost.containers;

import android.app.Activity;

public class FlutterBoostActivity extends Activity {
}

// Stand-in for FlutterBoost's containers.FlutterBoostActivity: a container activity (no Flutter view here)
// that shows the Flutter page it stands for and the arguments it was opened with as text.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterBoostActivity extends Activity {
    /** Extra naming the Flutter page shown. */
    public static final String EXTRA_URL = "url";
    /** Extra with the page's parameters (a HashMap). */
    public static final String EXTRA_URL_PARAM = "url_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        Object params = getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        page.setText("Flutter " + getIntent().getStringExtra(EXTRA_URL) + (params == null ? "" : " " + params));
        setContentView(page);
    }
}

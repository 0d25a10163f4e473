/*
 * Hosts one WebFragment full-screen, giving it the launch bundle with "url" copied into "outLink".
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseActivity;

/** Go2Util's "Web" screen: one WebFragment showing the bundle's "url". */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            bundle.putString("outLink", bundle.getString("url"));
            WebFragment fragment = new WebFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}

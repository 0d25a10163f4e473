package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * A factory screen. It is started by Go2Util with the Bundle extra "extra" (or else reads the
 * intent's extras), whose "sign" names
 * the module; the module's config and api maps, the cache and the request helper are ready after
 * onCreate. A horizontal fling calls left2Right / right2Left.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FactoryDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    /** Whether a fling to the right / to the left is passed on (a screen turns them off while dragging). */
    protected boolean mCanL2R = true, mCanR2L = true;
    private GestureDetector flingDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ConfigureUtils.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.DESITY = dm.density;
        Variable.WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        Variable.HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
        bundle = getIntent().getBundleExtra("extra");
        // started otherwise (am start -n ... --es sign ...): the intent's own extras
        if (bundle == null) bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
        fdb = FactoryDb.get(this);
        mDataRequestUtil = new DataRequestUtil();
        flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                if (Math.abs(dx) < Util.toDip(100) || Math.abs(dy) > Math.abs(dx) / 2) return false;
                if (dx > 0 && mCanL2R) left2Right();
                else if (dx < 0 && mCanR2L) right2Left();
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flingDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** A fling to the right: back by default. */
    protected void left2Right() {
        goBack();
    }

    /** A fling to the left: nothing by default. */
    protected void right2Left() {
    }

    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** duration in ms, as CustomToast takes it. */
    public void showToast(int resId, int duration) {
        CustomToast.showToast(this, getString(resId), duration);
    }
}

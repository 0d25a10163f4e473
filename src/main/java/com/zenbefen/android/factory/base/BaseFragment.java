package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

/** A factory fragment: its context, cache, request helper and settings are ready after onCreate. */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected FactoryDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    /** The content view, kept when the fragment's view is made again. */
    protected View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        ConfigureUtils.init(mContext);
        fdb = FactoryDb.get(mContext);
        mDataRequestUtil = new DataRequestUtil();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
    }

    public void showToast(String message) {
        CustomToast.showToast(mContext, message);
    }

    public void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    /** duration in ms, as CustomToast takes it. */
    public void showToast(int resId, int duration) {
        CustomToast.showToast(mContext, mContext.getString(resId), duration);
    }
}

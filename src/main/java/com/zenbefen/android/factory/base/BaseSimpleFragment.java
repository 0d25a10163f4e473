package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ModuleActionBar;

import java.util.Map;

/**
 * A module fragment with its own action bar. The arguments' "sign" names the module; the view is
 * getContentView's, with the bar above it (isBelowActionBar) or drawn over it.
 */
public class BaseSimpleFragment extends BaseFragment implements ModuleActionBar.OnMenuClickListener {
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected ModuleActionBar actionBar;
    /** The loading indicator and the "load failed" view of the content, when it has them. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        sign = args == null ? null : args.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
        actionBar = new ModuleActionBar(mContext, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = getContentView(inflater);
        initActionBar();
        return actionBar.wrap(content, isBelowActionBar());
    }

    protected View getContentView(LayoutInflater inflater) {
        return mContentView;
    }

    protected boolean isBelowActionBar() {
        return false;
    }

    /** Titles the bar with the module's name. */
    protected void initActionBar() {
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
    }

    @Override
    public void onMenuClick(int id, View view) {
        if (id == ModuleActionBar.BACK) goBack();
    }

    public void goBack() {
        // opened over another page (on the back stack): back to that page
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) getParentFragmentManager().popBackStack();
        else if (mActivity instanceof BaseActivity) ((BaseActivity) mActivity).goBack();
        else mActivity.finish();
    }

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** GETs url; the reply comes to handler as Message{what 0, obj the text, data {"url"}}. */
    protected void loadData(final String url, final android.os.Handler handler, long unused) {
        mDataRequestUtil.request(url, new com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                android.os.Message msg = handler.obtainMessage(0, response);
                msg.getData().putString("url", url);
                handler.sendMessage(msg);
            }
        }, new com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                com.zenbefen.android.factory.util.LogUtil.log("load failed: %0", url);
            }
        });
    }

    /** Leaves the module (ModuleBackEvent). */
    public void back() {
        goBack();
    }

    public void clearLoginCallBack() {
        com.zenbefen.android.factory.variable.Variable.LOGIIN_CALLBACK = null;
    }

    /** A fling to the right, passed on by the host: back by default. */
    public void left2Right() {
        goBack();
    }

    /** A fling to the left, passed on by the host: nothing by default. */
    public void right2Left() {
    }

    /** Whether the host passes a fling to the right on (a screen turns it off in full screen). */
    protected boolean mCanL2R = true;

    /** An app event (EventUtil) for a fragment that registered: nothing by default. */
    public void onEventMainThread(com.zenbefen.android.library.bean.EventBean eventBean) {
    }
}

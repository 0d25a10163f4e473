/*
 * Base for the user centre styles. getContentView builds the view once through initViews, and
 * initView reads the module's on/off switches. onResume reloads the signed-in member, then calls
 * setOnResume straight away, so setOnResume runs before the member reply. That reply reaches
 * setUserData later and stays in the shared dataBean. The web-link rows and the task row open
 * their links through openWebLink.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The user centre styles' base: the module's switches ("attrs/show_collect"... "1" shows), the
 * signed-in member (loaded from api "member/detail_url" on each resume) and its web-link rows.
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {
    /**
     * setListeners dereferences this row, so a subclass must assign it before calling
     * setListeners.
     */
    protected LinearLayout info_renwu_btn;
    /**
     * initView fills these flags. Each one reads "0" when its attribute is missing.
     */
    protected boolean show_Version, show_collect, show_browseHistory, show_pingfen, show_tuijian, show_recommendUser,
            show_videoCache, show_InviterUser, show_checkin, isCloudServicesWeather;
    /** The signed-in member, null while signed out or not loaded. */
    protected UserBean dataBean;

    /** Builds mContentView. */
    abstract void initViews(LayoutInflater inflater);

    /** Shows the member just loaded. */
    abstract void setUserData(UserBean bean);

    /** Refreshes the page on each resume. */
    abstract void setOnResume();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built only once; when the fragment's view is made again, the same
        // mContentView is returned.
        if (mContentView == null) initViews(inflater);
        return mContentView;
    }

    protected void initView() {
        show_Version = flag("show_Version");
        show_collect = flag("show_collect");
        show_browseHistory = flag("show_browseHistory");
        show_pingfen = flag("show_pingfen");
        show_tuijian = flag("show_tuijian");
        show_recommendUser = flag("show_recommendUser");
        show_videoCache = flag("show_videoCache");
        show_InviterUser = flag("show_InviterUser");
        show_checkin = flag("show_checkin");
        isCloudServicesWeather = flag("isCloudServicesWeather");
    }

    private boolean flag(String name) {
        // A missing attribute reads as "0", and ConvertUtils.toBoolean decides which values count
        // as true.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/" + name, "0"));
    }

    /** The task row opens the module's task page (attrs/renwuLink); it is hidden without one. */
    protected void setListeners() {
        final String link = ConfigureUtils.getMultiValue(module_data, "attrs/renwuLink", "");
        // An empty link hides the row, but its listener is still set.
        info_renwu_btn.setVisibility(link.isEmpty() ? View.GONE : View.VISIBLE);
        info_renwu_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openWebLink(link);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadUser only starts the request, so setOnResume runs with the previous dataBean.
        loadUser();
        setOnResume();
    }

    private void loadUser() {
        // The token is captured so the reply can be checked against the token current when it
        // arrives.
        final String token = Variable.SETTING_USER_TOKEN;
        if (TextUtils.isEmpty(token)) {
            // When signed out, any earlier member is dropped; no request is made and setUserData
            // is not called.
            dataBean = null;
            return;
        }
        String url = Uri.parse(ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/detail_url")).buildUpon()
                .appendQueryParameter("access_token", token).build().toString();
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // signed out (or in again) meanwhile
                if (!token.equals(Variable.SETTING_USER_TOKEN) || !Util.isValidData(mContext, response)) return;
                try {
                    dataBean = new Gson().fromJson(response, UserBean.class);
                } catch (JsonParseException e) {
                    // An unparsable reply keeps the previous dataBean and skips setUserData.
                    return;
                }
                setUserData(dataBean);
            }
        }, null);
    }

    /**
     * Fills container with a row (itemLayout, itemHeightDp high) per web link of the module
     * ("attrs/webLinks": [{"title", "outlink"}]); a tap opens the link in the Web screen.
     */
    protected void getMenuFrameWebContentData(LinearLayout container, int itemLayout, int itemHeightDp) {
        // Removing the old rows first means a second call replaces the rows rather than adding to
        // them.
        container.removeAllViews();
        JSONArray links;
        try {
            // A missing attribute reads as "[]" and gives zero rows. Text that is not a JSON array
            // leaves the container empty.
            links = new JSONArray(ConfigureUtils.getMultiValue(module_data, "attrs/webLinks", "[]"));
        } catch (JSONException e) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (link == null) continue;
            View row = inflater.inflate(itemLayout, container, false);
            // The row is inflated against the container without attaching, so it has layout params
            // whose height can be set, here itemHeightDp converted by Util.toDip.
            row.getLayoutParams().height = Util.toDip(itemHeightDp);
            ((TextView) row.findViewById(R.id.usercenter_web_item_title)).setText(link.optString("title"));
            final String outlink = link.optString("outlink");
            row.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    openWebLink(outlink);
                }
            });
            container.addView(row);
        }
    }

    /** Opens link (absolute, or relative to the api host) in the Web screen. */
    private void openWebLink(String link) {
        Bundle extra = new Bundle();
        // The one-entry map lets ConfigureUtils.getUrl resolve the link as it resolves any
        // configured url.
        extra.putString("url", ConfigureUtils.getUrl(Collections.singletonMap("url", link), "url"));
        // WebActivity reads the "url" extra.
        Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null, null, extra);
    }
}

package com.zenbefen.android.factory.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.modusercenterstyle5.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

/** The user centre's actions for the module sign: account, check-in, rating and recommending the app. */
public class UserSettingUtil {
    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }

    public interface CheckInActionListener {
        void checkInAction();
    }

    private final Context mContext;
    private final String sign;

    /** The cache and settings stores are the screen's; this style keeps nothing in them. */
    public UserSettingUtil(Context context, FactoryDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.sign = sign;
    }

    /** Shows the app's version in target, or hides it. */
    public void getVersion(boolean show, TextView target) {
        target.setText(mContext.getString(R.string.usercenter_version, Util.getVersionName(mContext)));
        target.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows who supports the app (config "attrs/technicalSupport"); hidden when nobody is named. */
    public void getTechnicalSupport(TextView target) {
        String support = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/technicalSupport", "");
        target.setText(mContext.getString(R.string.usercenter_support, support));
        target.setVisibility(support.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Signs the user out, then runs listener. */
    public void goLoginOut(LoginOutExtraActionListener listener) {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.SETTING_USER_MOBILE = "";
        CustomToast.showToast(mContext, mContext.getString(R.string.usercenter_logged_out));
        if (listener != null) listener.loginOutExtraAction();
    }

    /** Opens profile editing for the member, who signed up by type. */
    public void goUpdateInfoNew(UserBean bean, String type) {
        Bundle extra = new Bundle();
        extra.putString("nick_name", bean.getNick_name());
        extra.putString("avatar", bean.getAvatar());
        extra.putString("mobile", bean.getMobile());
        extra.putString("type", type);
        Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateUserInfo", null), null, null, extra);
    }

    /** Opens the app's page in the app market. */
    public void goScoreAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToast.showToast(mContext, mContext.getString(R.string.usercenter_no_market));
        }
    }

    /** Shares the app's download link (config "attrs/appDownloadUrl"). */
    public void goRecommendbyShare() {
        Bundle share = new Bundle();
        share.putString("title", mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
        share.putString("url", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/appDownloadUrl", ""));
        Go2Util.goShareActivity(mContext, sign, share, null);
    }

    public void goRecommendPersonActivity() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "RecommendPerson", null), null, null, null);
    }

    public void goInvite() {
        Go2Util.goTo(mContext, Go2Util.join(sign, "Invite", null), null, null, null);
    }

    /**
     * Checks the signed-in user in at checkInUrl (null: api "member/checkin_url"), unless isSign
     * says it is done today; listener runs after a check-in.
     */
    public void goCheckIn(int isSign, String checkInUrl, final CheckInActionListener listener) {
        if (isSign != 0) {
            CustomToast.showToast(mContext, mContext.getString(R.string.user_signed));
            return;
        }
        String url = checkInUrl != null ? checkInUrl : ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/checkin_url");
        url = Uri.parse(url).buildUpon().appendQueryParameter("access_token", Variable.SETTING_USER_TOKEN).build().toString();
        new HGLNet().request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!Util.isValidData(mContext, response)) return;
                CustomToast.showToast(mContext, mContext.getString(R.string.usercenter_checkin_ok));
                if (listener != null) listener.checkInAction();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, mContext.getString(R.string.error_connection));
            }
        });
    }
}

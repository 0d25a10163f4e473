/*
 * Builds and drives a user-center screen: it inflates one layout, binds its widgets, shows or
 * hides menu rows from inherited show_* flags, fills in the user's name, avatar and check-in
 * state, and shows a weather summary. initViews fixes the setup order: register a minute-tick
 * receiver, inflate, bind views, read arguments, configure views, then attach click handlers.
 * setOnResume reloads weather from one of two sources and switches the logged-in and logged-out
 * layouts by whether Variable.SETTING_USER_TOKEN is empty. The tick receiver, the logout callback
 * and the check-in callback all call onResume again. The receiver stays registered until
 * onDestroy.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle5.R;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

@SuppressLint("InflateParams")
public class ModUserCenterStyle5Fragment extends ModUserCenterBaseFragement {
    private UserSettingUtil settingUtil;

    private TextView login_account;
    private TextView check_in;
    private CircleImageView user_photo;
    private TextView setting_support_name, setting_version_name;
    private ImageView info_weather_iv, avatar_bg;
    private TextView info_weather_tv;
    private LinearLayout info_myfavor_btn, info_brower_btn, info_pingfen_btn, info_recommend_btn, info_recommendpeople_btn, info_setting_btn, info_logout_btn,
            info_weather_btn, info_invite_btn, video_cache_btn;
    private ImageView info_back_iv;
    private View info_invite_btn_line, info_pingfen_btn_line, info_brower_btn_line, info_recommend_btn_line, info_recommendpeople_btn_line, video_cache_btn_line;
    private LinearLayout info_web_layout;
    private ParallaxScrollView content_layout;
    private LinearLayout setting_version_support_layout;
    private RelativeLayout user_photo_rl;

    /**
     * Created and registered in initViews and unregistered in onDestroy; it is set back to null
     * after unregistering so a second unregister call does nothing.
     */
    private TimeTickReceiver mTimeTickReceiver;
    /**
     * Read from the fragment arguments; the value 1 hides the back arrow, and any other value,
     * including a missing key, shows it.
     */
    private int isFromListContainer;
    /**
     * Set from UserBean.getIsSign in setUserData and passed unchanged to goCheckIn; 0 selects the
     * "click to check in" label and any other value the "signed" label.
     */
    private int isSign;
    public final int MENU_SETTINGS = 102;

    /**
     * The order matters: assignViews must run before initView and setListeners because both
     * dereference the bound fields, and getParams must run before initView because initView reads
     * isFromListContainer.
     */
    @Override
    void initViews(LayoutInflater inflater) {
        // Registration uses mContext, so the context must already be set when initViews is called.
        registerTimeTickReceiver();
        mContentView = inflater.inflate(R.layout.usercenter5_bx, null);
        assignViews(mContentView);
        getParams();
        initView();
        setListeners();
    }

    /**
     * Each cast assumes the widget type in the usercenter5_bx layout; a layout that uses a
     * different type for an id throws ClassCastException here.
     */
    private void assignViews(View mContentView) {
        content_layout = (ParallaxScrollView) mContentView.findViewById(R.id.content_layout);
        avatar_bg = (ImageView) mContentView.findViewById(R.id.avatar_bg);
        user_photo_rl = (RelativeLayout) mContentView.findViewById(R.id.user_photo_rl);
        user_photo = (CircleImageView) mContentView.findViewById(R.id.user_photo);
        login_account = (TextView) mContentView.findViewById(R.id.login_account);
        check_in = (TextView) mContentView.findViewById(R.id.check_in);
        info_weather_btn = (LinearLayout) mContentView.findViewById(R.id.info_weather_btn);
        info_weather_iv = (ImageView) mContentView.findViewById(R.id.info_weather_iv);
        info_weather_tv = (TextView) mContentView.findViewById(R.id.info_weather_tv);
        info_web_layout = (LinearLayout) mContentView.findViewById(R.id.info_web_layout);
        info_myfavor_btn = (LinearLayout) mContentView.findViewById(R.id.info_myfavor_btn);
        info_brower_btn_line = mContentView.findViewById(R.id.info_brower_btn_line);
        info_brower_btn = (LinearLayout) mContentView.findViewById(R.id.info_brower_btn);
        video_cache_btn_line = mContentView.findViewById(R.id.video_cache_btn_line);
        video_cache_btn = (LinearLayout) mContentView.findViewById(R.id.video_cache_btn);
        info_pingfen_btn = (LinearLayout) mContentView.findViewById(R.id.info_pingfen_btn);
        info_pingfen_btn_line = mContentView.findViewById(R.id.info_pingfen_btn_line);
        info_recommend_btn = (LinearLayout) mContentView.findViewById(R.id.info_recommend_btn);
        info_recommend_btn_line = mContentView.findViewById(R.id.info_recommend_btn_line);
        info_recommendpeople_btn = (LinearLayout) mContentView.findViewById(R.id.info_recommendpeople_btn);
        info_recommendpeople_btn_line = mContentView.findViewById(R.id.info_recommendpeople_btn_line);
        info_invite_btn = (LinearLayout) mContentView.findViewById(R.id.info_invite_btn);
        info_invite_btn_line = mContentView.findViewById(R.id.info_invite_btn_line);
        info_setting_btn = (LinearLayout) mContentView.findViewById(R.id.info_setting_btn);
        info_logout_btn = (LinearLayout) mContentView.findViewById(R.id.info_logout_btn);
        setting_version_support_layout = (LinearLayout) mContentView.findViewById(R.id.setting_version_support_layout);
        setting_support_name = (TextView) mContentView.findViewById(R.id.setting_support_name);
        setting_version_name = (TextView) mContentView.findViewById(R.id.setting_version_name);
        info_renwu_btn = (LinearLayout) mContentView.findViewById(R.id.info_renwu_btn);
        info_back_iv = (ImageView) mContentView.findViewById(R.id.info_back_iv);
    }

    /**
     * getArguments() must be non-null or this throws; an absent key gives 0 from Bundle.getInt.
     */
    private void getParams() {
        isFromListContainer = getArguments().getInt("isFromListContainer");
    }

    @Override
    protected void initView() {
        // The base setup runs first, since the lines below use actionBar, sign and the show_*
        // flags.
        super.initView();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

        // Links the avatar background image to the scroll view so it moves with scrolling.
        content_layout.setImageViewToParallax(avatar_bg);
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getVersion(show_Version, setting_version_name);
        settingUtil.getTechnicalSupport(setting_support_name);
        getMenuFrameWebContentData(info_web_layout, R.layout.usercenter0_weblayout_item, 44);
        // Uses attrs/menuActualHeight when configured, else attrs/menuHeight, else 0.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
        // Leaves room under the version line for the menu: for a menu height of 50 the bottom
        // margin is Util.toDip(60); with no configured height it is Util.toDip(10).
        versionpar.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
        setting_version_support_layout.setLayoutParams(versionpar);

        // Each optional row and its divider line are driven by the same flag so that a hidden row
        // leaves no stray divider; the invite row is instead handled in setOnResume because it
        // also depends on login.
        info_myfavor_btn.setVisibility(show_collect ? View.VISIBLE : View.GONE);
        info_brower_btn.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);
        info_brower_btn_line.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);
        info_pingfen_btn.setVisibility(show_pingfen ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(show_pingfen ? View.VISIBLE : View.GONE);
        info_recommend_btn.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn.setVisibility(show_recommendUser ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn_line.setVisibility(show_recommendUser ? View.VISIBLE : View.GONE);
        video_cache_btn.setVisibility(show_videoCache ? View.VISIBLE : View.GONE);
        video_cache_btn_line.setVisibility(show_videoCache ? View.VISIBLE : View.GONE);
        /*** 是否是tab模式下*/
        info_back_iv.setVisibility(isFromListContainer == 1 ? View.GONE : View.VISIBLE);
    }

    private void getWeather() {
        // With no connection only a toast is shown and the weather views keep their previous
        // state.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String city = "";
            try {
                // If UTF-8 encoding fails, the request still goes out with an empty city.
                city = Util.enCodeUtf8(Variable.CITY_NAME);
            } catch (UnsupportedEncodingException e) {
            }
            String url = ConfigureUtils.getWeatherUrl(city);
            // No second listener is passed, so the success callback below is the only path that
            // updates the weather views.
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    // Any exception while parsing or binding is printed and leaves the weather
                    // views as they were.
                    try {
                        List<WeatherBean> data_list = BaseJsonUtil.getWeatherList(response);
                        // A list with at least one entry counts as data, and only the first entry
                        // is shown.
                        if (data_list != null && data_list.size() > 0) {
                            info_weather_btn.setVisibility(View.VISIBLE);
                            WeatherBean weather = data_list.get(0);
                            // Example: a temp range of 12~20 is shown as 12~20°C.
                            info_weather_tv.setText(weather.getTemp_range() + "°C");
                            // Without an image URL the icon is not reloaded and keeps whatever it
                            // showed before.
                            if (weather.getImage_url_list() != null && weather.getImage_url_list().size() > 0) {
                                ImageLoaderUtil.loadingImg(mContext, weather.getImage_url_list().get(0),
                                        info_weather_iv, R.drawable.icon_weather);
                            }
                        } else {
                            // INVISIBLE keeps the button's space in the layout, unlike the GONE
                            // used by the cloud weather path.
                            info_weather_btn.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, null);

        }
    }

    private void getWeatherCloudInfo() {
        WeatherProcessor processor = new WeatherProcessor();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        processor.getCloudWeather(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only WEATHER_OK and WEATHER_FAILED are handled. Any other message leaves the
                    // weather button unchanged.
                    case WeatherProcessor.WEATHER_OK:
                    // A failure result goes through the same branch as success; whether anything
                    // is shown depends only on msg.obj being a non-null WeatherCloudBean.
                    case WeatherProcessor.WEATHER_FAILED:
                        WeatherCloudBean bean = (WeatherCloudBean) msg.obj;
                        if (bean != null) {
                            info_weather_btn.setVisibility(View.VISIBLE);
                            if (bean.getNowICon() != null) {
                                ImageLoaderUtil.loadingImg(mContext, bean.getNowICon().getUrl(), info_weather_iv, R.drawable.icon_weather);
                            }
                            // The first daily entry wins and shows min~max, for example 5~14°C;
                            // with no daily entries the current temperature is shown, or 未知 when
                            // it is empty.
                            if (bean.getDailyBean() != null && bean.getDailyBean().size() > 0) {
                                WeatherCloudDayBean cbean = bean.getDailyBean().get(0);
                                if (cbean != null) {
                                    info_weather_tv.setText(cbean.getTmpMin() + "~" + cbean.getTmpMax() + "°C");
                                }
                            } else {
                                info_weather_tv.setText(!Util.isEmpty(bean.getNow_tmp()) ? bean.getNow_tmp() + "°C" : "未知");
                            }
                        } else {
                            // A missing bean removes the weather button from the layout entirely.
                            info_weather_btn.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        });
    }


    @Override
    void setUserData(UserBean bean) {
        // A null bean changes nothing, so the previous user data stays on screen.
        if (bean != null) {
            login_account.setText(bean.getNick_name() + "");
            // Stores the mobile number in a global that other code can read.
            Variable.SETTING_USER_MOBILE = bean.getMobile();
            // An empty avatar URL skips loading, leaving the current image; otherwise the avatar
            // is loaded at 200 by 200 with a placeholder.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo, R.drawable.info_user_avatar_right, 200, 200);
            }
            isSign = ConvertUtils.toInt(bean.getIsSign());
            if (isSign == 0) {
                check_in.setText(Util.getString(R.string.info_click_checkin));
            } else {
                check_in.setText(Util.getString(R.string.user_signed));
            }
        }

    }

    @Override
    protected void setListeners() {
        // The base class handlers are attached first; the handlers below add to them.
        super.setListeners();
        video_cache_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a plain click listener, unlike most rows here, which use
                // OnClickEffectiveListener.
                Go2Util.goTo(mContext, "", "mycache", "", null);
            }
        });
        info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {

                    @Override
                    public void loginOutExtraAction() {
                        // After logout the resume path runs again so the logged-out layout is
                        // applied.
                        onResume();
                    }
                });

            }
        });

        info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle5Setting", null), "", "", null);
            }
        });

        info_weather_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "weather", "", null);
            }
        });

        user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Goes to login when there is no token or no loaded user bean; only with both does
                // it open profile editing for the bean's type.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    settingUtil.goUpdateInfoNew(dataBean, dataBean.getType());
                }
            }
        });
        info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "", null), "collect", "", null);
            }
        });

        info_brower_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "browseHistory", "", null);
            }
        });

        info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });

        info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendPersonActivity();
            }
        });

        info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goInvite();
            }
        });

        info_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        check_in.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Passes the sign state last set by setUserData; on success the resume path runs
                // again to refresh the screen.
                settingUtil.goCheckIn(isSign, null, new UserSettingUtil.CheckInActionListener() {

                    @Override
                    public void checkInAction() {
                        onResume();
                    }
                });
            }
        });


    }

    @Override
    protected boolean isBelowActionBar() {
        // The content is not laid out below the action bar, which initView hides anyway.
        return false;
    }

    /**
     * tab下的隐藏和显示
     *
     * @param menuVisible
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Before the view is created getView() is null, so only the base class receives the flag.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews so it no longer calls onResume after
        // the fragment is destroyed.
        unregisterTimeTickReceiver();
    }

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is sent by the system once a minute and can only be received by a
        // receiver registered at runtime like this one.
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                // Each tick calls onResume, so the weather and login state are reloaded every
                // minute while the receiver is registered.
                onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver() {
        // Any exception from unregistering, for example when the receiver was never registered
        // with this context, is printed and not rethrown.
        try {
            if (mTimeTickReceiver != null) {
                mContext.unregisterReceiver(mTimeTickReceiver);
                mTimeTickReceiver = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void setOnResume() {
        // isCloudServicesWeather chooses the weather source: the WeatherProcessor cloud call or
        // the configured weather URL.
        if (isCloudServicesWeather) {
            getWeatherCloudInfo();
        } else {
            getWeather();
        }
        // A non-empty token counts as logged in: logout is shown, and the invite row and check-in
        // label follow their show flags.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            info_logout_btn.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(show_InviterUser ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(show_InviterUser ? View.VISIBLE : View.GONE);
            Util.setVisibility(check_in, show_checkin ? View.VISIBLE : View.GONE);
        } else {
            // Logged out: the default account label and avatar are restored, and the invite row,
            // its divider, logout and check-in are hidden.
            login_account.setText(getResources().getString(R.string.info_login_account_bx));
            ThemeUtil.setImageResource(mContext, user_photo, R.drawable.info_user_avatar_right);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            info_logout_btn.setVisibility(View.GONE);
            Util.setVisibility(check_in, View.GONE);
        }
    }
}

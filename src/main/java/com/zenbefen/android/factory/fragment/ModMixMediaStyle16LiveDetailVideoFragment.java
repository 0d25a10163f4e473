/*
 * Shows a live channel's detail screen, with a video player, a black play mask on top of it and a
 * child program-list fragment below. When the view is first built it requests the channel detail
 * and keeps the first parsed channel. It then sets up the player again with that channel's ratio,
 * logo and names. The play mask does nothing until that response is stored. A tap on it sets up
 * the play data and ads, starts live statistics and hides the mask. The fragment forwards
 * lifecycle, orientation and program-list callbacks to the player, stops statistics in onStop and
 * restarts them in onStart.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.ModMixMediaStyle16LiveProgramAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.interfaces.MixMediaListener;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.ADJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModMixMediaUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ModuleActionBar;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class ModMixMediaStyle16LiveDetailVideoFragment extends BaseSimpleFragment implements MixMediaListener, VideoPlayListener {
    /**
     * Created once in getContentView. onResume, onPause, onStop, onDestroy and onDetach all call
     * into it.
     */
    private VideoPlayerBase mVideoPlayer;
    private String channelId;
    /**
     * The default 4:3 ratio is used for the first player layout and is replaced by the channel's
     * own ratio when the detail response arrives.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private RelativeLayout video_container;
    private RelativeLayout root_layout;
    /**
     * First channel of the detail response; it stays null until a non-empty channel list is
     * parsed.
     */
    private MixMediaChannelBean bean;
    private String channel_name = "";
    private String program_name = "";
    private FrameLayout program_layout;
    private Map<String, String> sharemap;
    private String brief, content_url, logo, live_shareImage_isLogo;
    private ImageView mInitPlayerControl;
    /**
     * Raw detail response, stored only after a channel was parsed, so a non-empty value gates the
     * play tap and also supplies the ad JSON.
     */
    private String mRespone;
    private RelativeLayout mPlayerControlMask;
    private CloudStatisticsShareBean statisticsShareBean;
    /**
     * Statistics executor returned by ModMixMediaUtil; onStop releases and nulls it so a later
     * onStart creates a fresh one.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    //-1 表示已停止
    private int videoState = 0;


    public ModMixMediaStyle16LiveDetailVideoFragment() {
    }


    /**
     * channelId is sent as channel_id in the detail request and share links, and it is compared
     * against the stored live_play_id.
     */
    public ModMixMediaStyle16LiveDetailVideoFragment(String channelId) {
        this.channelId = channelId;
    }

    /**
     * These starting values are handed to the program fragment's constructor in initView.
     */
    private int nowPosition = 0;
    private int day = 0;
    private boolean isFirst = true;
    private ModMixMediaStyle16LiveProgramFragment mLive2ProgramFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration routes events to onEventMainThread below.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The view tree, player and program fragment are built only on the first call; later calls
        // return the cached view.
        if (mContentView == null) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = inflater.inflate(R.layout.mixmedia16_video_layout, null);
            root_layout = (RelativeLayout) mContentView.findViewById(R.id.root_layout);
            video_container = (RelativeLayout) mContentView.findViewById(R.id.video_container);
            // Runs before the player is created, so the static player-type flag it may set is
            // already in place at creation.
            setPlayerType();
            mVideoPlayer = VideoPlayer.createVideoPlayer(mContext, 11);
            // With the default "0" the offline cache button stays hidden.
            boolean isCanOffline = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowCache", "0"));
            mVideoPlayer.setShowOfflineBtn(isCanOffline);
            program_layout = (FrameLayout) mContentView.findViewById(R.id.program_layout);
            getChannelData();
            initView();
            initListener();
        }
        // The cached view may still be attached to a previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.setActionView(R.drawable.nav_back_reversed_selector);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        // When shown, the share icon is added as menu type 3, which onMenuClick maps to share().
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true)) {
            int pading = Util.toDip(12);
            ImageView menuView = new ImageView(mContext);
            menuView.setPadding(pading, pading, pading, pading);
            ThemeUtil.setImageResource(mContext, menuView, R.drawable.mixmedia_share_icon);
            actionBar.addCustomerMenu(3, menuView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mVideoPlayer.onResume();
        // The floating-window service is looked up by its full class name, and the stop is posted
        // to the main handler with a 100 ms delay instead of running inline.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {//关闭小窗
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext,
                            FloatWindowService.class));
                }
            }, 100);
        }
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // videoState is only -1 after onStop, so statistics restart only when returning from a
        // stop, and only once the play button has built their bean. On the first start they begin
        // when the play button is tapped.
        if (videoState == -1 && statisticsShareBean != null) {
            onStatisticsAction();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoPlayer.onStop();
        // Marks the stop so that onStart restarts statistics on the way back.
        videoState = -1;
        if (mScheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
            mScheduledExecutorService = null;
        }
        // Reports the disconnect with the player's current position, after the executor has been
        // released.
        ModMixMediaUtil.sendStatisticsLiveDisconnet(mContext, statisticsShareBean, mVideoPlayer.getCurrentPosition());
    }

    private void onStatisticsAction() {
        mScheduledExecutorService = ModMixMediaUtil.onLiveStatisticsAction(mContext, statisticsShareBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoPlayer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlayer.onDestroy();
    }

    @Override
    public void onMenuClick(int menuType, View view) {
        switch (menuType) {
            // BACK goes through back(), which first leaves landscape before closing the screen.
            case ModuleActionBar.BACK:
                back();
                break;
            case 3:
                share();
                break;
        }
    }

    private void initView() {

        // Attaches the action bar, applies the default 4:3 layout at screen width, registers this
        // class for play callbacks, enables auto-rotation and starts in portrait.
        mVideoPlayer.showWithActionBar(actionBar)
                .setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .setOnVideoPlayListener(this).setAutoRoate(true).onOrientationPortrait();
        mInitPlayerControl = new ImageView(mContext);
        ThemeUtil.setImageResource(mInitPlayerControl, R.drawable.mixmedia16_audio_play_icon3);
        RelativeLayout.LayoutParams initPlayerControlLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initPlayerControlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mInitPlayerControl.setLayoutParams(initPlayerControlLp);

        // A full-width 120 dp black strip, centered over the video, holds the play icon until the
        // first accepted tap.
        mPlayerControlMask = new RelativeLayout(mContext);
        mPlayerControlMask.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams playerControlMaskLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        playerControlMaskLp.width = Variable.WIDTH;
        playerControlMaskLp.height = Util.dip2px(120);
        playerControlMaskLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPlayerControlMask.setLayoutParams(playerControlMaskLp);
        mPlayerControlMask.addView(mInitPlayerControl);

        video_container.addView(mVideoPlayer);
        // The mask is added after the player, so it is drawn above it.
        video_container.addView(mPlayerControlMask);
        mLive2ProgramFragment = new ModMixMediaStyle16LiveProgramFragment(module_data, channel_name, channelId, day, nowPosition, isFirst, false);
        // MixMediaListener callbacks from the program fragment, such as loadVideoUrl and
        // setProgramText, arrive in this class.
        mLive2ProgramFragment.setLiveInteractiveListener(this);
        getChildFragmentManager().beginTransaction().add(R.id.program_layout, mLive2ProgramFragment).commit();
    }

    private void initListener() {
        mInitPlayerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the channel detail has been stored are ignored, and the mask stays
                // visible.
                if (!TextUtils.isEmpty(mRespone)) {
                    // The play data and ads are built only when the stored live_play_id differs
                    // from channelId. Otherwise this tap does not initialise the player.
                    if (!channelId.equals(mSharedPreferenceService.get("live_play_id", ""))) {//如果上次播放的直播id与这次的不同则首次直播从0开始
                        isFirst = true;
                        PlayBean playBean = new PlayBean();//构建直播的播放数据
                        playBean.setCanplay(true);
                        playBean.setLive(true);
                        playBean.setM3u8(bean.getM3u8());
                        playBean.setId(bean.getId());
                        mVideoPlayer.initAdData(ADJsonUtil.parseAdData(mRespone), playBean);
                        day = 0;
                    }
                    // Statistics are built from the channel and started on every accepted tap,
                    // whichever branch ran above.
                    statisticsShareBean = ModMixMediaUtil.getLiveCloudBean(bean);
                    onStatisticsAction();
                    Util.setVisibility(mPlayerControlMask, View.GONE);
                }
            }
        });
    }

    //此处用反射的方式获取是否启用七牛播放器
    private void setPlayerType() {
        // Only the presence of the class is checked. When it is absent the exception is just
        // logged and the flag stays unchanged.
        Class clazz = null;
        try {
            clazz = Class.forName("com.zenbefen.android.factory.QiNiuPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            VideoPlayer.openQiuNiu = true;
        }
    }

    private void getChannelData() {
        // Without a connection no request is made, so mRespone stays empty and the play tap does
        // nothing.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            // The base URL is expected to already carry a query. For example, channelId "12"
            // appends "&channel_id=12&ad_group=mobile".
            String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + channelId + "&ad_group=mobile";
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    // An empty response or an empty channel list leaves every field unchanged.
                    List channels = Util.isEmpty(response) ? null : MixMediaJsonParse.getChannelData(response);
                    if (channels != null && !channels.isEmpty()) {
                        bean = (MixMediaChannelBean) channels.get(0);
                        channel_name = bean.getName();
                        program_name = bean.getCur_program_name();
                        sharemap = bean.getShareMap();
                        logo = bean.getLogo_square();
                        content_url = bean.getContent_url();
                        actionBar.setTitle(channel_name);
                        ratioWidth = bean.getRatioWidth();
                        ratioHeight = bean.getRatioHeight();
                        // Applies the layout again with the channel's ratio, sets upload data and
                        // logo, shows "channel program" as the name and returns to portrait.
                        mVideoPlayer.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).setUploadData(true, channelId, channel_name, "", "")
                                .displayLogo(logo).setProgramName(channel_name + " " + bean.getCur_program_name()).onOrientationPortrait();
                        // Set last, after bean and the other fields, so a tap that passes the
                        // mRespone check always finds bean filled in.
                        mRespone = response;
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorMessage) {
                    // The error toast is shown only while still connected.
                    if (Util.isConnected())
                        showToast(R.string.error_connection, 100);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the program list and clears mCanL2R, and portrait restores both. Any
        // other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCanL2R = false;
            mVideoPlayer.onOrientationLandscape();
            program_layout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCanL2R = true;
            mVideoPlayer.onOrientationPortrait();
            program_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void right2Left() {
    }


    @Override
    public void loadVideoUrl(String url) {
        // A null or empty URL is ignored and the current source stays in place.
        if (!TextUtils.isEmpty(url)) {
            mVideoPlayer.setVideoUrl(url);
        }
    }

    /**
     * Only requests landscape; the layout switch itself happens in onConfigurationChanged when the
     * configuration changes.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Both values come from api_data and default to empty, which disables the custom title and
        // the share_from extra.
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");

        // A prefix replaces the whole default title. For example, prefix "Watch" and program
        // "News" give "Watch News".
        String title = "直播分享: " + program_name + " 正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {//自定义标题优先
            title = live_shareCopy_prefix + " " + program_name;
        }

        Bundle bundle = new Bundle();
        String shareUrl = "";
        // The default link is joined directly to "pages/live/index.html?id=" + channelId, so it
        // needs its own trailing "/".
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            // The default link takes priority over content_url whenever it is non-empty.
            shareUrl = Variable.SHARE_Default_Link + "pages/live/index.html?id=" + channelId;
        } else {
            // Until the channel detail has loaded there is no page to share.
            if (content_url == null) {
                return;
            }
            if (content_url.contains("?")) {//content_url已带参数时用&拼接
                shareUrl = content_url + "&_hgOutLink=live/livedetail&channel_id=" + channelId;
            } else {
                shareUrl = content_url + "?_hgOutLink=live/livedetail&channel_id=" + channelId;
            }
        }


        bundle.putString("content", brief);
        // TextUtils.equals accepts null, so the logo is attached as pic_url unless the flag is
        // exactly "1".
        if (!TextUtils.equals("1", live_shareImage_isLogo))
            bundle.putString("pic_url", logo);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix))
            bundle.putString("share_from", live_shareCopy_suffix);

        bundle.putString("title", title);
        bundle.putString("content_url", shareUrl);
        // This stays null if the play mask was never tapped, since only the tap builds the bean.
        bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);//统计数据通过bean传递
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    @Override
    public void comment() {
    }

    @Override
    public void loadVideoHandler(String m3u8, ArrayList<VideoRateBean> channel_stream) {
        // Keeps the ad data the player already holds and replaces only the stream source.
        mVideoPlayer.initAdData(mVideoPlayer.getAdbasebean(), m3u8);
    }

    @Override
    public void loadVideoHandler(PlayBean bean, ArrayList<VideoRateBean> mVideoRateList) {
        mVideoPlayer.initAdData(mVideoPlayer.getAdbasebean(), bean);
    }

    /**
     * The stored names also feed the share title and any later statistics.
     */
    @Override
    public void setProgramText(String channel_name, String program_name) {
        this.channel_name = channel_name;
        this.program_name = program_name;
        mVideoPlayer.setProgramName(channel_name + " " + program_name);
    }

    @Override
    public void finish() {
    }

    @Override
    public void onDetach() {
        // The player is destroyed before the base class detaches.
        mVideoPlayer.onDestroy();
        super.onDetach();
    }

    @Override
    public void back() {
        // In landscape, back only rotates to portrait, so a second press is needed to leave the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first granted screen-capture result is kept in the static fields and recorded in
        // preferences; later results are ignored while one is stored.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK) {
            if (Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }
        }
    }


    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Only "refreshDrama" events that carry an object and match this module's sign reach
        // super. All other events are dropped here.
        if ((eventBean.object != null) && sign.equals(eventBean.sign) && eventBean.action.equals("refreshDrama")) {
            super.onEventMainThread(eventBean);
            // The event object is cast to the program adapter, so any other type sent with this
            // action fails the cast.
            ModMixMediaStyle16LiveProgramAdapter dramaAdapter = (ModMixMediaStyle16LiveProgramAdapter) eventBean.object;
            mVideoPlayer.setDramaAdapter(dramaAdapter);
        }
    }
}

/*
 * Shows one video item's detail page, with its title, source, publish time, HTML body and a
 * player. The page is fetched by id from the network, or from a local cache when offline or when
 * the request fails. onCreate builds the layout and picks one of three footer or action-bar
 * arrangements from the template configuration. loadData then fetches JSON that adapterData turns
 * into bean and fills the views from. Playback runs through mVideoView callbacks: onPrepared
 * starts play and a Timer task hides the loading cover, while mHandler ticks the seek bar every
 * second and auto-hides the control bars. Orientation changes switch between the inline and
 * full-screen player, and swipes or playback completion open the neighbouring item of the list
 * passed in the bundle.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.bean.NewsDetailBean;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ImageOption;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ModuleActionBar;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.util.DetailJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Inherits bundle, sign, module_data, api_data, actionBar, mContext, mActivity, fdb,
 * mDataRequestUtil and the mCanL2R/mCanR2L flags from BaseSimpleActivity, because none of them is
 * declared in this class.
 */
public class VideoDetailActivity extends BaseSimpleActivity {

    public VideoDetailActivity() {
    }
    private LayoutInflater inflater;
    private LinearLayout titleViewLayout, contentViewLayout;
    private RelativeLayout videoViewLayout;
    /**
     * Raw list of NewsBean taken from the bundle's "list" entry. It is null when the page is
     * opened without a list, and then swiping and auto-next have nothing to open.
     */
    private ArrayList items;
    /**
     * Message codes that mHandler switches on. HIDE_PROGRESS hides the loading cover,
     * PROGRESS_CHANGED refreshes the seek bar, and SHOW_PROGRESS is the delayed message that hides
     * the control bars.
     */
    private static final int HIDE_PROGRESS=0;

    private static final int PROGRESS_CHANGED = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int VOLUME_CHANGED = 3;
    /**
     * Milliseconds the control bars stay up after show() before the SHOW_PROGRESS message hides
     * them.
     */
    private static final int sDefaultTimeout = 3000;
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


    private View mLayout;
    private RelativeLayout mLoadingPager;// 正在加载
    private View mRequestLayout, mFailLoadLayout;// 请求相应页面
    private TextView mTitleTv, mSourceTv, mTimeTv, mContentTv, mCurTime,tip_tv;
    private ImageView mPreviewImg, mPlayImg, mVideoBackBtn;
    private LinearLayout video_detail_layoot_main;
    private RelativeLayout vod_layout, mTopBar, mBottomBar;
    private Button  mPauseBtn, mFullBtn;
    private SeekBar mProgressBar;
    private MyVideoView mVideoView;

    /**
     * Playback position in milliseconds. onStop saves it and onRestart seeks back to it.
     */
    private int position = 0;
    /**
     * Total length in milliseconds, used to map between the 0..1000 seek bar and positions. It is
     * first read from the bean's duration string and is then replaced by the player's own value
     * once prepared, if that value is positive. While it stays zero, setProgress leaves the bar
     * untouched.
     */
    private long mDuration;
    /**
     * mDragging is true while the user holds the seek thumb, and it blocks progress updates.
     * isShow tracks whether the control bars are up. isFull is true while the screen is landscape.
     */
    private boolean mDragging, isShow = false,isFull = false;
    private Timer mTimer;

    private Animation anim_top_in,anim_top_out,anim_bottom_in,anim_bottom_out;
    /**
     * Aspect ratio of the video box. It stays 4:3 until adapterData copies the bean's ratio in.
     */
    private int ratioWidth = 4,ratioHeight = 3;
    private NetChangeReceiver mNetChangeReceiver;

    private NewsDetailBean bean;


    private DisplayImageOptions options;

    private ImageView favorImageView;
    private boolean isFavor = false;
    /**
     * Ids handed to actionBar.addMenu, which come back through onMenuClick.
     */
    private final int MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4;
    private ImageView footer2ShareBtn,footer2CommentBtn,footer2FavorBtn;
    private TextView commentCount;
    /**
     * Style 3 uses footer2Layout, style 2 uses footerLayout, and any other value puts favourite,
     * share and comment icons on the action bar.
     */
    private int contentDetailStyle;//详细页样式。默认加载type1(1,type1)
    private LinearLayout footer2Layout,footerLayout;
    private FrameLayout footerLayout01,footerLayout03;
    private ImageView footerShareBtn,footerCommentBtn,footerFavorBtn,footerFontBtn;
    /**
     * Applies only when contentDetailStyle is not 0 or 1. Value 1 shows the bare count in the
     * header3 badge, and any other value shows the count with a suffix in the header2 badge.
     */
    private int commentCountStyle;

    private PopupWindow fontPopupWindow;
    private RadioGroup fontRadioGroup;
    private View popView;

    /**
     * Never reassigned in the shown code, so the title always comes above the video and the video
     * box is inset by ten dip on each side.
     */
    private boolean titleCenter = true;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole page is inflated once here. getAllViews then adds the title, video and content
        // sections into it.
        mLayout = getLayoutInflater().inflate(R.layout.video_detail_layout2, null);
        setContentView(mLayout);
        getLayoutInflater();
        inflater = LayoutInflater.from(mContext);
        options = ImageOption.def_400;




        // Both styles come from the template configuration. A missing key falls back to style 1
        // and comment-count style 0.
        contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
        commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);

        // Order matters here. getAllViews creates the footer views and mContentTv, initPop needs
        // mContentTv for its listener, and setListeners needs both the views and fontPopupWindow.
        getAllViews();
        initPop();
        setListeners();


        // Share buttons are shown only when at least one share platform is configured. A null or
        // empty list hides them or leaves them off the action bar.
        List<String> share_plat = ConfigureUtils.readSharePlat();
        // Style 3 reveals footer2Layout, and style 2 reveals footerLayout with its share and
        // favourite cells gated by configuration. Every other style hides the footer and adds
        // menus to the action bar instead. In that branch the comment menu is always added, while
        // the favourite menu is added only when favouriting is allowed.
        if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.VISIBLE);
            if (ConfigureUtils.isCanFaver()) {
                footer2FavorBtn.setVisibility(View.VISIBLE);
            } else {
                footer2FavorBtn.setVisibility(View.GONE);
            }
            if (share_plat != null && share_plat.size() > 0) {
                footer2ShareBtn.setVisibility(View.VISIBLE);
            } else {
                footer2ShareBtn.setVisibility(View.GONE);
            }
        } else if (contentDetailStyle == 2) {
            footerLayout.setVisibility(View.VISIBLE);
            if (ConfigureUtils.isCanFaver()) {
                footerLayout03.setVisibility(View.VISIBLE);
            } else {
                footerLayout03.setVisibility(View.GONE);
            }
            if (share_plat != null && share_plat.size() > 0) {
                footerLayout01.setVisibility(View.VISIBLE);
            } else {
                footerLayout01.setVisibility(View.GONE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
            if (ConfigureUtils.isCanFaver()) {
                favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
            }
            if (share_plat != null && share_plat.size() > 0) {
                actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
            }
            actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
        }

        // Styles 0 and 1 get no comment-count badge. For the others the badge view is added to the
        // action bar under the MENU_COMMENTS id, so tapping it opens the comment list.
        if (contentDetailStyle == 0 || contentDetailStyle == 1) {

        } else {
            switch (commentCountStyle) {
                case 1:
                    View header3View = getLayoutInflater().inflate(R.layout.header3_comment_layout, null);
                    commentCount = (TextView) header3View.findViewById(R.id.comment_list_count);
                    actionBar.addCustomerMenu(MENU_COMMENTS, header3View);
                    break;
                default:
                    View header2View = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
                    commentCount = (TextView) header2View.findViewById(R.id.comment_list_count);
                    commentCount.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
                    actionBar.addCustomerMenu(MENU_COMMENTS, header2View);
                    break;
            }
        }

        // bundle is the base class's field at this point. onNewIntent replaces it before repeating
        // the same lookup.
        id = bundle.getString("id");
        items = bundle.getParcelableArrayList("list");
        // Finds the opened item's index in the list by id. The loop does not break, so if several
        // items share the id the last one wins. If none matches, curPosition keeps its prior
        // value.
        if (items != null && items.size()>0) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                NewsBean bean = (NewsBean) items.get(i);
                if (bean.getId().equals(id)) {
                    curPosition = i;
                }
            }
            Log.d("app_factory","curPosition = "+curPosition);
        }
        // Fetching starts only after the views exist, because adapterData and the DB fallback
        // write straight into them.
        loadData();
        // Paired with unregisterNetChangeReceiver in onDestroy.
        registerNetChangeReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance. The bundle, id, list and position are all replaced,
        // then the page reloads. Because isPlaying is not reset, playVideoAuto can continue
        // playback into the new item.
        bundle = intent.getBundleExtra("extra");
        id = bundle.getString("id");
        items = bundle.getParcelableArrayList("list");
        if (items != null && items.size()>0) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                NewsBean bean = (NewsBean) items.get(i);
                if (bean.getId().equals(id)) {
                    curPosition = i;
                }
            }
            Log.d("app_factory","curPosition = "+curPosition);
        }
        loadData();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onResume() {
        super.onResume();
        // 设置是否收藏
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

            @Override
            public void isFavorite() {
                if (contentDetailStyle == 3) {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                        isFavor = true;
                    } else {
                        footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                        isFavor = false;
                    }
                } else if (contentDetailStyle == 2) {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                        isFavor = true;
                    } else {
                        footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
                        isFavor = false;
                    }
                } else {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        favorImageView.setImageResource(R.drawable.favor_selector_selected);
                        isFavor = true;
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector);
                        isFavor = false;
                    }
                }
            }
        });
        // On the first resume bean is still null, so nothing is requested. adapterData calls this
        // again once data has arrived.
        getCommentCount();
    }

    /**
     * Requests the comment count with the same five keys that goCommentActivity sends. The reply
     * arrives on the Handler created here, and its arg1 holds the count.
     */
    private void getCommentCount() {
        if (bean != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cmid", id);
            map.put("app_uniqueid", bean.getBundle_id());
            map.put("mod_uniqueid", bean.getModule_id());
            map.put("content_id", bean.getContent_fromid());
            map.put("column_id", bean.getColumn_id());
            new CommentCountProcessor().getCommentCount(mContext, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The badge is revealed only for a COMMENT_COUNT message with a count above
                    // zero. With zero comments it stays hidden.
                    if (msg.what == CommentCountProcessor.COMMENT_COUNT && msg.arg1 > 0) {
                        if (commentCount != null) {
                            commentCount.setVisibility(View.VISIBLE);
                            if (contentDetailStyle == 0 || contentDetailStyle == 1) {

                            } else {
                                switch (commentCountStyle) {
                                    case 1:
                                        // Example: a count of 12 shows as "12" in style 1, and in
                                        // the default style as "12" followed by the suffix.
                                        commentCount.setText(String.valueOf(msg.arg1));
                                        break;
                                    default:
                                        commentCount.setText(String.valueOf(msg.arg1) + " 评论");
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void initPop() {
        // Builds the font-size popup once. The footer font button only shows or dismisses it.
        popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
        fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
        // Size scales with screen density, for example 210 by 47 at density 1 or 420 by 94 at
        // density 2.
        fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
        fontPopupWindow.setContentView(popView);
        fontPopupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set so the outside-touch dismissal takes effect.
        fontPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being focusable lets the popup take touches and the back key, so it can be dismissed
        // without choosing a size.
        fontPopupWindow.setFocusable(true);
        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice sets the body text to a fixed sp size of 16, 18 or 22 and then
                // closes the popup.
                if (checkedId == R.id.font_small_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (checkedId == R.id.font_normal_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (checkedId == R.id.font_big_rb) {
                    mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                }
                if (fontPopupWindow != null) {
                    fontPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Offline goes straight to the cache. When online, a failed request also falls back to the
     * cache in getDataFromNet.
     */
    private void loadData() {
        if (Util.isConnected()) {
            getDataFromNet();
        } else {
            getDataFromDB();
        }
    }

    @Override
    protected void onRestart() {
        // Seeks back to the position saved by onStop, two seconds after the restart.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mVideoView.seekTo(position);
            }
        }, 2000);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position is stored before pausing so onRestart can return to it. isPlaying is
        // cleared only if the video was actually running.
        position = mVideoView.getCurrentPosition();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            isPlaying = false;
        }
    }

    /**
     * 跳到分享页
     */
    private void goShareActivity() {
        // Sharing needs a loaded bean with a title, otherwise the tap does nothing. The preview
        // image is requested at the dip equivalent of 640 by 480.
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            Bundle bundle = new Bundle();
            bundle.putString("content", bean.getBrief());
            bundle.putString("content_url", bean.getContent_url());
            bundle.putString("title", bean.getTitle());
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(this.bean.getIndexpic(), Util.toDip(640), Util.toDip(480)));
            Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
        }
    }

    /**
     * 跳到评论页
     */
    private void goCommentActivity(boolean toCreate) {
        // The footer buttons pass true and the action-bar comment menu passes false. The keys
        // match the map built in getCommentCount.
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id);
            bundle.putString("app_uniqueid", bean.getBundle_id());
            bundle.putString("mod_uniqueid", bean.getModule_id());
            bundle.putString("content_id", bean.getContent_fromid());
            bundle.putString("column_id", bean.getColumn_id());
            Go2Util.goToComment(mContext, sign, toCreate, bundle);
        }
    }

    /**
     * Number of items in the list. It stays zero when no list was passed, which makes every
     * neighbour check fail.
     */
    private int size;
    /**
     * Finds and wires the footer and player views and loads the bar animations. It relies on
     * addAllView having placed the three section layouts first.
     */
    public void getAllViews() {

        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mFailLoadLayout = findViewById(R.id.loading_failure_layout);

        video_detail_layoot_main = (LinearLayout) findViewById(R.id.video_detail_layoot_main);

        addAllView();

        footer2Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
        // The footer background follows the module's navBarBackground colour, with white as the
        // default.
        footer2Layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        footer2ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);
        footer2CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);
        footer2FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);
        footer2ShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goShareActivity();
            }
        });
        footer2CommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goCommentActivity(true);
            }
        });
        footer2FavorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faver();
            }
        });

        footerLayout = (LinearLayout) findViewById(R.id.detail_footer_layout);
        footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
        footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);
        footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
        footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
        footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
        footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

        anim_top_in = AnimationUtils.loadAnimation(this,R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(this,R.anim.anim_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(this,R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this,R.anim.anim_bottom_out);


        // These views live in the separately inflated section layouts, so they are looked up on
        // those layouts and not on the activity.
        mTitleTv = (TextView) titleViewLayout.findViewById(R.id.content_title_tv);
        mSourceTv = (TextView) titleViewLayout.findViewById(R.id.content_source_tv);
        mTimeTv = (TextView) titleViewLayout.findViewById(R.id.content_time_tv);
        mContentTv = (TextView) contentViewLayout.findViewById(R.id.content_tv);

        tip_tv = (TextView)videoViewLayout.findViewById(R.id.tip_tv);
        mPreviewImg = (ImageView) videoViewLayout.findViewById(R.id.content_vod_preview);
        mPlayImg = (ImageView) videoViewLayout.findViewById(R.id.content_vod_play);
        mVideoBackBtn = (ImageView) videoViewLayout.findViewById(R.id.live_detail_video_back_btn);
        mFullBtn = (Button) videoViewLayout.findViewById(R.id.live_detail_full_screen);
        mPauseBtn = (Button) videoViewLayout.findViewById(R.id.live_detail_pause_btn);
        mCurTime = (TextView) videoViewLayout.findViewById(R.id.live_detail_cur_time);
        mProgressBar = (SeekBar) videoViewLayout.findViewById(R.id.live_detail_seek_bar);
        vod_layout = (RelativeLayout) videoViewLayout.findViewById(R.id.vod_layout);
        mVideoView = (MyVideoView) videoViewLayout.findViewById(R.id.live_detail_video_view);

        mTopBar = (RelativeLayout) videoViewLayout.findViewById(R.id.live_detail_top_bar);
        mBottomBar = (RelativeLayout) videoViewLayout.findViewById(R.id.live_detail_bottom_bar);
        mLoadingPager = (RelativeLayout) videoViewLayout.findViewById(R.id.live_detail_loading_pager);

        // The seek bar works in thousandths of the duration, so progress 500 is the midpoint.
        mProgressBar.setMax(1000);

        // Sizes the video box with the default 4:3 ratio. adapterData resizes it once the real
        // ratio is known.
        setVideoPar2Original();

        mPreviewImg.setImageResource(R.drawable.default_logo_50);
    }



    @SuppressLint("InflateParams")
    private void addAllView(){
        titleViewLayout = (LinearLayout) inflater.inflate(R.layout.video_detail_layout2_title, null);
        videoViewLayout =(RelativeLayout) inflater.inflate(R.layout.video_detail_layout2_video, null);
        contentViewLayout = (LinearLayout) inflater.inflate(R.layout.video_detail_layout2_content, null);
        if(titleCenter){
            video_detail_layoot_main.addView(titleViewLayout);
            video_detail_layoot_main.addView(videoViewLayout);
        }else{
            video_detail_layoot_main.addView(videoViewLayout);
            video_detail_layoot_main.addView(titleViewLayout);
        }
        video_detail_layoot_main.addView(contentViewLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setListeners() {

        // Shared by the play icon and the preview image. It needs a loaded bean, stops
        // AudioService so two players do not run, swaps the cover for the video view with its
        // loading pager, and starts loading the URL. It then shows a network tip if the connection
        // is missing or metered.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    stopService(new Intent(VideoDetailActivity.this, AudioService.class));
                    mVideoView.setVisibility(View.VISIBLE);
                    mLoadingPager.setVisibility(View.VISIBLE);
                    vod_layout.setVisibility(View.GONE);
                    loadVideoHandler(bean.getVideo_url());
                    checkNetWork();
                }
            }
        };
        tip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hidTip();
            }
        });
        footerFavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faver();
            }
        });
        footerShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShareActivity();
            }
        });
        footerCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCommentActivity(true);
            }
        });
        footerFontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font button works only once content with a title has loaded.
                if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
                    return;
                }
                if (fontPopupWindow.isShowing()) {
                    fontPopupWindow.dismiss();
                } else {
                    // Drops the popup just below the button, shifted 10 px left and 5 px down.
                    fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
                }
            }
        });
        mPlayImg.setOnClickListener(clickListener);
        mPreviewImg.setOnClickListener(clickListener);

        mFullBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the orientation is requested here. The actual full-screen layout is applied
                // in onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        mVideoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb re-enables swipe navigation and restarts the auto-hide
                // timeout. Progress ticking resumes a second later, once the seek from
                // onProgressChanged has taken effect.
                mCanL2R = true;
                mCanR2L = true;
                show(sDefaultTimeout);
                mHandler.removeMessages(PROGRESS_CHANGED);
                mDragging = false;
                mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, swipe paging is off and the bars stay up for an hour. Stale
                // progress ticks are dropped so they cannot move the thumb under the finger.
                mCanL2R = false;
                mCanR2L = false;
                mDragging = true;
                show(3600000);
                mHandler.removeMessages(PROGRESS_CHANGED);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // Only user drags seek. The setProgress calls made by mHandler come through here
                // with fromuser false and are ignored.
                if (!fromuser)
                    return;
                // Example: progress 250 with mDuration 200000 gives 200000 * 250 / 1000 = 50000
                // ms. The time label then reads 00:00:50/00:03:20.
                long newposition = (mDuration * progress) / 1000;
                mVideoView.seekTo((int) newposition);
                if (mCurTime != null) {
                    mCurTime.setText(generateTime(newposition) + "/" + generateTime(mDuration));
                }
            }
        });
        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts as soon as the stream is ready. The loading cover stays up until
                // FirstFrameTask sees the position move.
                mVideoView.start();
                isPlaying = true;
                mLoadingPager.setVisibility(View.GONE);
                mHandler.removeMessages(HIDE_PROGRESS);
                // A cancelled Timer cannot schedule again, so any earlier timer is cancelled and a
                // fresh one is made for each prepared stream.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                if (mVideoView.getDuration() > 0) {
                    mDuration = mVideoView.getDuration();
                }
                // Polls every 500 ms, starting after 500 ms, until playback has actually advanced.
                mTimer.schedule(new FirstFrameTask(), 500, 500);
            }
        });
        videoViewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the video area toggles the control bars.
                if(isShow){
                    hide();
                }else{
                   show();
                }
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it carries on to normal click
                // handling.
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Auto-next runs only when the module's vodPlayAutoNext attribute is "1". A
                // full-screen player first returns to portrait.
                if(module_data!=null && ConfigureUtils.getMultiValue(module_data,"attrs/vodPlayAutoNext","").equals("1")){
                    if(isFull){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // The last item in the list has no successor, so auto-next ends there, as it
                    // does on a page opened without a list (size 0).
                    if(curPosition < size-1 )
                    {
                        // Setting isPlaying before navigating is what lets playVideoAuto start the
                        // next item automatically if it opens in this instance.
                        isPlaying = true;
                        NewsBean bean = (NewsBean)items.get(curPosition+1);
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("id", bean.getId());
                        args.put("title", bean.getTitle());
                        args.put("outLink", bean.getOutlink());
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("list", items);
                        // The full list goes along so the next page can find its own position and
                        // keep paging.
                        Go2Util.goTo(VideoDetailActivity.this, Go2Util.join(sign, "", args), bean.getOutlink(), null, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Back on the action bar closes the page in either orientation. The hardware back key
            // is handled separately in onKeyDown.
            case ModuleActionBar.BACK:
                finish();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE:
                goShareActivity();
                break;
            case MENU_COMMENTS:
                goCommentActivity(false);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a loaded bean with a title, otherwise only the failure toast shows. The current
     * isFavor goes to FavoriteUtil.handlerFavor, and whichever callback fires updates the icon for
     * the active footer style, flips isFavor and shows its toast.
     */
    private void faver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("module_id", "vod");
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
                    if (contentDetailStyle == 3) {
                        footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                    } else if (contentDetailStyle == 2) {
                        footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector);
                    }
                    isFavor = false;
                    CustomToast.showToast(mActivity, R.string.remove_favor_success);

                }

                @Override
                public void addFavorite() {
                    if (contentDetailStyle == 3) {
                        footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                    } else if (contentDetailStyle == 2) {
                        footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector_selected);
                    }
                    isFavor = true;
                    CustomToast.showToast(mActivity, R.string.add_favor_success);
                }
            });
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail);
        }
    }

    /**
     * An empty URL does nothing. Otherwise the loading pager is shown and the URI is handed to the
     * video view, whose prepared callback starts play.
     */
    private void loadVideoHandler(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            mLoadingPager.setVisibility(View.VISIBLE);
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.requestFocus();
        } catch (Exception e) {

        }
    }

    /**
     * The pause button's background follows the player's real state. It shows the pause icon while
     * playing and the play icon otherwise.
     */
    private void updatePausePlay() {
        if (mPauseBtn != null) {
            if (mVideoView.isPlaying()) {
                mPauseBtn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
            } else {
                mPauseBtn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
            }
        }
    }

    private boolean isPlaying = false;

    /**
     * Toggles playback and keeps the isPlaying flag in step, which playVideoAuto reads.
     */
    private void doPauseResume() {
        if (mVideoView.isPlaying()) {
            isPlaying = false;
            mVideoView.pause();
        } else {
            mVideoView.start();
            isPlaying = true;
        }
        updatePausePlay();
    }

    /**
     * Splits milliseconds into two-digit hours, minutes and seconds. Example: 3725000 ms gives
     * hour 1, minute 62 - 60 = 2 and second 3725 - 3600 - 120 = 5, so "01:02:05". Hours above 99
     * simply print with more digits.
     */
    private String generateTime(long time) {
        long hour = time / (3600 * 1000);
        long minute = time / (60 * 1000) - 60 * hour;
        long second = time / 1000 - 60 * hour * 60 - 60 * minute;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour) + ":" + df.format(minute) + ":" + df.format(second);
    }

    /**
     * Returns the current position so mHandler can align its next tick. It returns 0 without
     * touching the views while the user is dragging.
     */
    private long setProgress() {
        if (mDragging) return 0;
        long position = mVideoView.getCurrentPosition();
        long pos = 0;
        if (mDuration > 0) {
            // Example: position 50000 of mDuration 200000 gives 1000 * 50000 / 200000 = 250.
            pos = 1000 * position / mDuration;
            mProgressBar.setProgress((int) pos);
        }
        if (mCurTime != null) {
            mCurTime.setText(generateTime(position) + "/" + generateTime(mDuration));
        }
        return position;
    }

    /**
     * The top bar appears only in full screen, while the bottom bar always does. Animations play
     * only on a hidden-to-shown change. A zero timeout leaves the bars up with no auto-hide, and
     * any other value restarts the pending hide.
     */
    private void show(int timeout) {
        if (!isShow) {
            if(isFull){
                mTopBar.setVisibility(View.VISIBLE);
                mTopBar.startAnimation(anim_top_in);
            }
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.startAnimation(anim_bottom_in);
        }
        isShow = true;
        updatePausePlay();
        // Starts the progress ticking at once, which then reschedules itself while the bars stay
        // visible.
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        if (timeout != 0) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
        }
    }

    private void show() {
        show(sDefaultTimeout);
    }

    private void hide() {
        // Stops progress ticks while hidden. The top bar is animated out only if it is currently
        // on screen, which in portrait it is not.
        if (isShow) {
            mHandler.removeMessages(PROGRESS_CHANGED);
            mBottomBar.setVisibility(View.GONE);
            mBottomBar.startAnimation(anim_bottom_out);
            if(mTopBar.isShown()){
                mTopBar.setVisibility(View.GONE);
                mTopBar.startAnimation(anim_top_out);
            }
        }
        isShow = false;
    }

    /**
     * Runs on the main thread, so Timer callbacks route their UI changes through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    pos = setProgress();
                    if (!mDragging && isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        // Aims each tick at the next whole second of playback. Example: at 12345
                        // ms the next tick comes after 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                case VOLUME_CHANGED:
                    break;
                // Sent by FirstFrameTask once frames are advancing.
                case HIDE_PROGRESS:
                    mLoadingPager.setVisibility(View.GONE);
                    break;
                // The delayed message that show() posts, so the bars disappear after their
                // timeout.
                case SHOW_PROGRESS:
                    hide();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // In landscape, back returns to portrait instead of leaving. In portrait it closes the
        // page. Back is always reported as handled, even when the orientation is neither of the
        // two.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is read from the resources, which already hold the new configuration
        // when this runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFull = true;
            mVideoBackBtn.setVisibility(View.VISIBLE);
            mFullBtn.setVisibility(View.GONE);
            hideFooter();
            titleViewLayout.setVisibility(View.GONE);
            contentViewLayout.setVisibility(View.GONE);
            enabledActionBar(false);
            // In landscape the box takes the full screen, using Variable.HEIGHT as its width and
            // Variable.WIDTH as its height. The video's height fills Variable.WIDTH, and its width
            // scales by the ratio. Example: 1080 at 16:9 gives 1080 * 16 / 9 = 1920 by 1080.
            videoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(Variable.HEIGHT,  Variable.WIDTH));
            mVideoView.setDimensions(Variable.WIDTH*ratioWidth/ratioHeight, Variable.WIDTH);
            mVideoView.getHolder().setFixedSize(Variable.WIDTH*ratioWidth/ratioHeight, Variable.WIDTH);
            // The status bar is hidden only in full screen, and the portrait branch clears the
            // flag again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFull = false;
            // Portrait restores the inset box and the sections. The top bar is forced off since it
            // is only for full screen.
            setVideoPar2Original();
            titleViewLayout.setVisibility(View.VISIBLE);
            contentViewLayout.setVisibility(View.VISIBLE);
            showFooter();
            mVideoBackBtn.setVisibility(View.GONE);
            mFullBtn.setVisibility(View.VISIBLE);
            enabledActionBar(true);
            mTopBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Brings back the footer that onCreate chose for the style. Styles other than 2 and 3 keep
     * footerLayout hidden.
     */
    private void showFooter() {
        if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.VISIBLE);
        } else if (contentDetailStyle == 2) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void hideFooter() {
        if (contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Height follows the aspect ratio with integer division. Example: a width of 1000 at 16:9
     * gives 9 * 1000 / 16 = 562.
     */
    private void setVideoPar2Original(){
        int width = Variable.WIDTH;
        if(titleCenter){
            width = Variable.WIDTH - Util.toDip(10) * 2;
        }
        LinearLayout.LayoutParams videoPar = new LinearLayout.LayoutParams(width, ratioHeight*width/ratioWidth);
        if(titleCenter){
            videoPar.setMargins(Util.toDip(10),0,Util.toDip(10),0);
        }
        videoViewLayout.setLayoutParams(videoPar);
        mVideoView.setDimensions(width, ratioHeight*width/ratioWidth);
        mVideoView.getHolder().setFixedSize(width, ratioHeight*width/ratioWidth);
    }

    /**
     * @Description:对数据进行处理
     */
    String id = "", title = "";
    /**
     * Parses the detail JSON into bean. A null result swaps the loading view for the failure view,
     * and otherwise the views are filled. playVideoAuto runs in both cases and checks bean itself.
     */
    private void adapterData(String data) {
        try {
            bean = DetailJsonUtil.getNewsDetailContent(data);
            if (bean == null) {
                mRequestLayout.setVisibility(View.GONE);
                mFailLoadLayout.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(bean.getColumn_name())) {
                    actionBar.setTitle(bean.getColumn_name());
                }
                getCommentCount();
                // The ratio from the data replaces the 4:3 default before the box is resized. A
                // ratio width of zero would make the division throw, and the outer catch would
                // then skip playVideoAuto.
                ratioWidth = bean.getRatio_width();
                ratioHeight = bean.getRatio_height();
                setVideoPar2Original();
                videoViewLayout.setVisibility(View.VISIBLE);
                int w = Variable.WIDTH;
                title = bean.getTitle();
                mTitleTv.setText(title);
                // The time and duration parses share one try, so a failure in the time parse
                // leaves mDuration at its previous value.
                try {
                    mTimeTv.setText(getTime(bean.getPublish_time()));
                    if (!Util.isEmpty(bean.getDuration())) {
                        mDuration = Long.parseLong(bean.getDuration());
                    }
                } catch (Exception e) {
                }
                // Empty, "null", "-1" and "0" sources are shown as a blank source line.
                if (TextUtils.isEmpty(bean.getSource()) || TextUtils.equals("null", bean.getSource()) || TextUtils.equals("-1", bean.getSource()) || TextUtils.equals("0", bean.getSource())) {
                    mSourceTv.setText("");
                } else {
                    mSourceTv.setText(bean.getSource());
                }

                // The HTML body is used when present, and otherwise the brief.
                mContentTv.setText(Html.fromHtml(TextUtils.isEmpty(bean.getContent()) ? bean.getBrief() : bean.getContent()));
                // The preview is requested at screen width by three quarters of it, for example
                // 1080 by 810.
                ConfigureUtils.loadingImg(Util.getImageUrlByWidthHeight(bean.getIndexpic(), w, (int) (w * 0.75)), mPreviewImg, options);
            }
            playVideoAuto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues playback into a freshly loaded item only when it was already playing, not in full
     * screen, and when both moduleDetailSlide and vodPlayAutoNext are "1". A fresh instance starts
     * with isPlaying false, so it waits for a tap.
     */
    private void playVideoAuto(){
        if(isPlaying && !isFull &&
                TextUtils.equals("1",ConfigureUtils.getMultiValue( module_data, "attrs/moduleDetailSlide","")) &&
                TextUtils.equals("1",ConfigureUtils.getMultiValue(module_data,"attrs/vodPlayAutoNext","")) && bean!= null){
            stopService(new Intent(VideoDetailActivity.this, AudioService.class));
            if(!mVideoView.isPlaying()){
                mVideoView.start();
                isPlaying = true;
            }
            mVideoView.setVisibility(View.VISIBLE);
            mLoadingPager.setVisibility(View.VISIBLE);
            vod_layout.setVisibility(View.GONE);
            loadVideoHandler(bean.getVideo_url());
        }
    }
    /**
     * The input is in seconds since the epoch, and it is multiplied by 1000 for Date. For example,
     * 1500000000 becomes 1500000000000 ms. It is formatted in the device's default time zone, and
     * a non-numeric string throws NumberFormatException.
     */
    public String getTime(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc_time = Long.valueOf(time);
        return sdr.format(new Date(lcc_time * 1000L));
    }

    private void getDataFromNet() {
        // The id is appended to the configured detail URL. The same URL becomes the cache key for
        // the saved response.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
        mRequestLayout.setVisibility(View.VISIBLE);
        mFailLoadLayout.setVisibility(View.GONE);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Invalid data closes the page. Valid data is cached before being shown, so a
                // later offline visit can read it.
                if (!ValidateHelper.isValidData(mActivity, response)) {
                    finish();
                } else {
                    mRequestLayout.setVisibility(View.GONE);
                    mFailLoadLayout.setVisibility(View.GONE);
                    Util.save(fdb, DBDetailBean.class, response, url);
                    adapterData(response);
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A failed request falls back to the cache unless the page is already closing.
                if (!isFinishing()) {
                    getDataFromDB();
                }
            }
        });
    }

    private void getDataFromDB() {
        // The no-connection toast shows on every cache read, including the fallback after a failed
        // request.
        CustomToast.showToast(mActivity, R.string.no_connection);
        mRequestLayout.setVisibility(View.VISIBLE);
        mFailLoadLayout.setVisibility(View.GONE);
        String url = ConfigureUtils.getUrl(api_data, "detail_url", null) + "&id=" + id;
        DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        // Missing or empty cached data shows the failure view, and otherwise the cached JSON goes
        // through adapterData.
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            mRequestLayout.setVisibility(View.GONE);
            mFailLoadLayout.setVisibility(View.GONE);
            adapterData(bean.getData());

        } else {
            mRequestLayout.setVisibility(View.GONE);
            mFailLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index of the current item in items. It stays 0 when no list was passed or no id matched on
     * first open.
     */
    private int curPosition = 0;

    /**
     * 从左向右滑动，打开上一条
     */
    @Override
    protected void left2Right() {
        // Swiping is off in full screen and whenever moduleDetailSlide is not "1". A missing
        // attribute counts as "0".
        if (isFull || !ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1"))
            return;
        if(curPosition == 0){
            return;
        }
        // The current video is paused before navigating, but isPlaying is left as it was, so
        // playVideoAuto can continue in a reused instance.
        if(mVideoView.isPlaying()){
            mVideoView.pause();
        }
        NewsBean bean = (NewsBean) this.items.get(curPosition-1);
        Map<String, String> args = new HashMap<String, String>();
        args.put("id", bean.getId());
        args.put("title", bean.getTitle());
        args.put("outLink", bean.getOutlink());

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", items);
        // Unlike auto-next, the link is joined with the item's own module id, and the whole list
        // travels along for further paging.
        Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * 从右向左滑动，打开下一条
     */
    @Override
    protected void right2Left() {
        // Same gating as left2Right. It opens the following item with the mirrored slide
        // animation.
        if (isFull || !ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1"))
            return;
        // The last item has no successor, nor does a page opened without a list (size 0).
        if(curPosition >= size-1){
            return;
        }
        if(mVideoView.isPlaying()){
            mVideoView.pause();
        }
        NewsBean bean = (NewsBean) this.items.get(curPosition+1);
        Map<String, String> args = new HashMap<String, String>();
        args.put("id", bean.getId());
        args.put("title", bean.getTitle());
        args.put("outLink", bean.getOutlink());

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", items);
        Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Runs on the Timer's background thread. Once playback has advanced past zero it stops its own
     * timer and asks mHandler to hide the loading pager on the main thread.
     */
    private class FirstFrameTask extends TimerTask {
        @Override
        public void run() {
            if (mVideoView.getCurrentPosition() > 0) {
                mTimer.cancel();
                mHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
        }
    }

    /**
     * Shows the tip only if it is not already visible, which avoids stacking timers, and hides it
     * again after two seconds.
     */
    private void showTip(){
        if(tip_tv!= null && tip_tv.getVisibility() != View.VISIBLE){
            tip_tv.setVisibility(View.VISIBLE);
            tip_tv.startAnimation(anim_top_in);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidTip();
                }
            },2000);
        }
    }
    private void hidTip(){
        // Skips views that are already gone, so the delayed hide and a tap on the tip do not
        // replay the exit animation.
        if(tip_tv!= null && View.GONE != tip_tv.getVisibility()){
            tip_tv.setVisibility(View.GONE);
            tip_tv.startAnimation(anim_top_out);
        }
    }

    /**
     * Without a connection it shows the no-network tip, and on a non-Wi-Fi connection it shows the
     * data-usage tip. On Wi-Fi nothing is shown.
     */
    public void checkNetWork(){
        if(!Util.isConnected()){
            tip_tv.setText("网络异常，请打开网络");
            showTip();
        }else if(!Util.isWifiActive(mContext)){
            tip_tv.setText("您正在使用非WIFI网络，请注意流量");
            showTip();
        }
    }

    private void registerNetChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Priority 1000 affects only the receiver's place when the broadcast is delivered in
        // order.
        filter.setPriority(1000);
        mNetChangeReceiver = new NetChangeReceiver();
        // The receiver is registered on mContext, and unregisterNetChangeReceiver removes it from
        // that same context.
        mContext.registerReceiver(mNetChangeReceiver, filter);
    }

    public void unregisterNetChangeReceiver() {
        if (mNetChangeReceiver != null) {
            mContext.unregisterReceiver(mNetChangeReceiver);
        }
    }

    private class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rechecks the action, then reruns checkNetWork so the tip follows each connectivity
            // change while the page is alive.
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
                checkNetWork();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player and the first-frame timer and drops pending progress and volume
        // messages. It then removes the connectivity receiver before the base class finishes
        // tearing down.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        isPlaying = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(VOLUME_CHANGED);
        unregisterNetChangeReceiver();
        super.onDestroy();
    }
}

/*
 * Shows a web page inside a module screen and connects that page to native features.
 * getContentView builds the layout and binds the injected views, and it must run first, because
 * every later step uses web_view, progress and the loading layouts. loadData picks a URL in one of
 * four ways: the constructor, the "outLink" argument, an about-us request or a web-view API
 * request. It then sets up the two JavaScript bridges and the chrome client, and showData loads
 * currentUrl. The WebViewClient keeps currentUrl and the action-bar buttons in step with the page
 * history. Payment results move from getAlipayOrderData through the shared callback fields to
 * mHandler, which shows a toast and may open a result page.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.alipay.Keys;
import com.zenbefen.android.factory.alipay.Result;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.MyWebView;
import com.zenbefen.android.factory.ui.views.WebScrollerView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.JsonUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.WXPayUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ModuleActionBar;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MyDialog;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HandlerWebAppUtil;
import com.zenbefen.android.util.InfoJSCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WebFragment extends BaseSimpleFragment implements ModuleBackEvent{

    /**
     * Set by any of the openFileChooser overloads and consumed exactly once in onActivityResult.
     * Only one pending pick is held, so a second chooser opened before the first returns replaces
     * the earlier callback.
     */
    private ValueCallback<Uri> mUploadMessage;
    @InjectByName
    private MyWebView web_view;
    /**
     * Read only by hideTopView, which checks it for null before hiding it.
     */
    private View header;
    @InjectByName
    private ProgressBar progress;
    /**
     * The URL this module starts from. It comes from the constructor, the "outLink" argument, the
     * about-us URL or the "url" key of the web-view API reply. isOwnPage compares hosts against
     * it, and updateButton treats an empty value as a separate mode.
     */
    private String mUrl;
    private TextView titleView;
    @InjectByName
    private View webview_gesture_left;
    @InjectByName
    private View webview_gesture_right ;

    private WebScrollerView swipe_container;
    /**
     * Inflated from module_webview; it holds web_view, the progress bar and the two edge gesture
     * strips. It is added straight into the content view, or inside swipe_container when
     * pull-to-refresh is on.
     */
    private View dataView;//数据试图
    /**
     * Set to true in the finally blocks once a URL request in loadData completes. onStart
     * schedules loadData only while this is false. The direct-URL branch never sets it, so in that
     * case each onStart schedules loadData again.
     */
    private boolean dataIsInView = false;
    /**
     * Tracks the page the user is on. It starts as mUrl and onPageStarted overwrites it on every
     * navigation. showData loads this value, so a refresh reloads the current page, not the first
     * one.
     */
    private String currentUrl;//记录历史记录

    private UnionpayUtil unionpayUtil;
    private ProgressDialog mDialog;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment. PageHtmlHandler and setHeaderText post through it so that work coming from
     * JavaScript-bridge calls runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Added to the user-agent string and used as the prefix of the m2ouid value sent to pages in
     * callUserInfo.
     */
    private String appname_en;
    /**
     * Request code that marks file-chooser results in onActivityResult. Every other request code
     * goes to the unionpay handler.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Read from the template key "webviewDownRefresh". When true, dataView is wrapped in a
     * WebScrollerView whose pull action reloads the page.
     */
    private boolean refreshEnable = true;
    public WebFragment() {
    }


    /**
     * 当前fragment是title的webview
     * @param url title webview的url
     *
     */
    public WebFragment(String url){
        // The no-argument constructor leaves mUrl null, and getContentView then reads the URL from
        // the "outLink" argument instead. Setting currentUrl here as well makes the first showData
        // load this URL.
        this.mUrl = url;
        currentUrl = mUrl;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("web module destory");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the module has a sign, its opening is reported as an event named by that sign.
        if(!TextUtils.isEmpty(sign)){
            UmengUtil.onEvent(mContext,sign);
        }
        unionpayUtil = UnionpayUtil.getInstance(mContext);

        // The user-agent name comes from the baseset key "useragent_username". If that is empty,
        // the last dot-separated part of the package name is used; for example "a.b.news" gives
        // "news", and a name with no dot is kept whole because lastIndexOf returns -1.
        appname_en = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map,"useragent_username","");
        if(TextUtils.isEmpty(appname_en)){
            try{
                appname_en = mContext.getPackageName().substring(mContext.getPackageName().lastIndexOf(".") + 1,mContext.getPackageName().length());
            }catch(Exception e){
                e.printStackTrace();
                appname_en = "appname_en";
            }
        }

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // main_layout holds the request (spinner) and loading-failure layouts, which the
        // base-class fields point at. loadData toggles these two to show progress or failure.
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout,null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground","#ffffff"));
        mRequestLayout = (LinearLayout)mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout)mContentView.findViewById(R.id.loading_failure_layout);
        dataView = inflater.inflate(R.layout.module_webview,null);
        // Only reached when no URL was passed to the constructor, in which case the "outLink"
        // argument supplies it.
        if(TextUtils.isEmpty(mUrl)){
            mUrl = getArguments().getString("outLink");
            currentUrl = mUrl;
        }
        // Must come before any line that touches web_view, progress or the gesture strips; those
        // fields are null until this binding runs.
        Injection.init(this,dataView);

        String userAgent = web_view.getSettings().getUserAgentString();
        // Adds the app name, the version name and a fixed tag to the default user agent. With name
        // "news" and version "2.1" the result is "<default UA> news 2.1 (m2oapp 1.0.0)".
        web_view.getSettings().setUserAgentString(userAgent + " " + appname_en + " " + Util.getVersionName(mContext) + " (m2oapp 1.0.0)");

        // The ClipDrawable shows only the left part of a solid theme-colored drawable, in
        // proportion to its level. As setProgress raises the level, the bar fills from the left in
        // the "colorScheme/main" color.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"colorScheme/main","#ffffff")),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progress.setProgressDrawable(d);
        refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.template_map.get("webviewDownRefresh"));
        if(refreshEnable){
            swipe_container = new WebScrollerView(mContext);
            swipe_container.setMyWebView(web_view);
            swipe_container.dataView.addView(dataView);
            // A pull reloads whatever URL the WebView is showing now. Load-more does nothing for a
            // web page, and onPageFinished stops the refresh animation.
            swipe_container.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    web_view.loadUrl(web_view.getUrl());
                }
                @Override
                public void onLoadMore() {
                }
            });
            // Index 0 puts the page content first in the RelativeLayout, so the request and
            // failure layouts from main_layout are drawn on top of it.
            mContentView.addView(swipe_container, 0);
        }else{
            mContentView.addView(dataView, 0);
        }

        // Needs web_view, the gesture strips and mLoadingFailureLayout to be bound already, which
        // is why it runs last.
        setListener();
        return  mContentView;
    }

    @Override
    protected void initActionBar() {
        // Inside WebActivity the bar gets its own back icon, and a close menu (id 0) when the
        // WebView already has history. Other hosts use the base action bar.
        if(getActivity() instanceof WebActivity){
            actionBar.setActionView(R.drawable.nav_back_selector);
            if(web_view.canGoBack()){
                actionBar.addMenu(0, R.drawable.web_cancle_selector);
            }
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"navBarBackground","#ffffff"));
            actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"moduleNavTitleColor","#ffffff"));
        }else{
            super.initActionBar();
        }
        // The title starts blank. The returned view is kept so setHeaderText can show the page
        // title after onPageFinished.
        titleView = actionBar.setTitle("");
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // BACK first steps back through the WebView history and leaves the screen only when there
        // is none. Menu 0 leaves at once whatever the history, and other hosts see it as BACK. Any
        // other id, such as menu 1 from updateButton, also leaves.
        switch (mid) {
            case ModuleActionBar.BACK:
                if(web_view.canGoBack()){
                    web_view.goBack();
                }else {
                    if(getActivity() instanceof WebActivity){
                        back();
                    }else {
                        super.onMenuClick(mid, v);
                    }
                }
                break;
            case 0:
                if(getActivity() instanceof WebActivity){
                    back();
                }else {
                    super.onMenuClick(ModuleActionBar.BACK, v);
                }
                break;
            default:
                if(getActivity() instanceof WebActivity){
                    back();
                }else {
                    super.onMenuClick(mid, v);
                }
                break;
        }
    }

    /**
     * Always returns curentkey unchanged. When the value under the key starts with "{", it looks
     * up the same key again inside that nested object and recurses. A value starting with "[" only
     * has its length read. JSONException is caught and printed, so the method never throws it.
     */
    public String RecursionJson(JSONObject obj,String curentkey){
        String key = curentkey;
        String flag = JsonUtil.parseJsonBykey(obj, key);
        try {
            if (!TextUtils.isEmpty(flag) && flag.startsWith("[")) { // 表示该key的value是一个数组
                JSONArray arr = obj.getJSONArray(key);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                }
            } else if (!TextUtils.isEmpty(flag) && flag.startsWith("{")) {// 一个object对象
                JSONObject obj_temp = obj.getJSONObject(key);// 得到key的数组集合（即object对象）
                RecursionJson(obj_temp,key);// 递归调用自己本身遍历该object对象
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load is delayed by 500 ms and runs only until a request branch of loadData has
        // marked the data as shown.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            }, 500);

        }
        // Runs on every start so the back and close buttons match the WebView history after the
        // user returns to this screen.
        updateButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData(){
        // Shows the spinner and hides the failure view before any branch starts, so a retry from
        // the failure view resets the screen.
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        //判断是否是关于我们模块
        if (module_data != null && ConfigureUtils.isAboutUs(ConfigureUtils.getMultiValue(module_data, "attrs/module_type", ""))){
            mUrl = ConfigureUtils.getAboutUsUrl();
            mDataRequestUtil.request(mUrl, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String t) {
                    try {
                        String url = mUrl;
                        // Turns escaped angle brackets back into tags and removes every backslash.
                        // For example, &lt;p&gt;A\"B&lt;/p&gt; becomes <p>A"B</p>.
                        t = t.replace("&lt;", "<").replace("&gt;", ">").replace("\\", "");
                        url = "<style>*{background: none;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>"
                                + t;
                        // A null base URL means relative links in the fetched HTML have no origin
                        // to resolve against. The style block before the content sets padding,
                        // font size and paragraph indent.
                        web_view.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        dataIsInView = true;
                        // mUrl was just set to the about-us URL, so the failure view appears only
                        // when that configured URL is empty.
                        if (TextUtils.isEmpty(mUrl)) {
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // The request can finish after the fragment has left its activity. Returning
                    // early then avoids touching views of a finishing screen.
                    if(getActivity() == null || getActivity().isFinishing()){
                        return;
                    }
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            });
            return;
        }

        // Exposed as "handler"; onPageFinished calls its show method with the page body to choose
        // the WebView layer type.
        web_view.addJavascriptInterface(new PageHtmlHandler(), "handler");
        web_view.getSettings().setUseWideViewPort(true);//打开页面时， 自适应屏幕
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setBuiltInZoomControls(false);
        web_view.getSettings().setDomStorageEnabled(true);//支持本地存储

        //webview js交互接口
        web_view.addJavascriptInterface(new MyJavaScript(), "android");
        //实现文件下载处理
        web_view.setDownloadListener(new MyDownLoadListener());
        //允许js自动打开窗口
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setDatabaseEnabled(true);
        // getDir creates the app-private "database" folder if needed, and its path is where the
        // WebView stores geolocation permissions.
        String dir = mContext.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        web_view.getSettings().setGeolocationDatabasePath(dir);
        web_view.getSettings().setGeolocationEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // The chrome client handles JS dialogs, the geolocation prompt, the progress bar and file
        // picking. None of these are active until this line has run.
        GeoClient geo = new GeoClient();
        web_view.setWebChromeClient(geo);

        // With no start URL, the page address is fetched from the "webview/webview_url" API. The
        // module id parameter is appended with an empty value.
        if (TextUtils.isEmpty(mUrl)) {
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                    "webview/webview_url") + "&m_id=";
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String t) {
                            // Skips all work when the reply arrives after the activity is gone or
                            // finishing.
                            if(getActivity() == null || getActivity().isFinishing()) return;
                            try {
                                JSONObject object = new JSONObject(t);
                                // The page address is the "url" key of the reply. It becomes both
                                // mUrl and currentUrl so showData and isOwnPage agree on the start
                                // page.
                                mUrl = JsonUtil.parseJsonBykey(object, "url");
                                currentUrl = mUrl;
                                showData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                // A reply with no "url" value, or invalid JSON, leaves mUrl empty,
                                // and the failure view is shown so a tap can retry.
                                dataIsInView = true;
                                if (TextUtils.isEmpty(mUrl)) {
                                    mRequestLayout.setVisibility(View.GONE);
                                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mRequestLayout.setVisibility(View.GONE);
                                    mLoadingFailureLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                    }, new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        }
                    }
            );
        } else {
            // A known URL needs no request, so both overlays are hidden at once and the page loads
            // 100 ms later through showData.
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            showData();
        }
    }

    private void setListener(){
        //左右边缘的滑动手势
        final GestureDetector mygesture =new GestureDetector(mContext, new GestureDetector.OnGestureListener(){




            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                back();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }});

        webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mygesture.onTouchEvent(event);
                // Returning true claims the whole touch stream for the strip, so the detector
                // receives the later move and up events it needs to detect a fling.
                return true;
            }
        });

        final GestureDetector rightGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener(){
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        ((HomeEvent)getActivity()).rightClick();
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }});

        webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightGesture.onTouchEvent(event);
                return true;
            }
        });
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the failure view runs the whole load again, including any URL request.
                loadData();
            }
        });

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // flag stays true for tel: links, so the WebView does not try to load them.
                // Instead a dial dialog opens; for example "tel:12345" shows 12345 and dials the
                // original URL.
                boolean flag = true;
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    final String tel = url.replace("tel:", "");
                    MyDialog dialog = new MyDialog(mContext);
                    dialog.show("拨打电话", tel, new String[]{"拨打", "取消"}, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            startActivity(dialIntent);
                        }
                    }, null);
                } else {
                    // The hit test describes the last touched element, so only navigations that
                    // follow a link tap take the anchor branch.
                    WebView.HitTestResult hit = web_view.getHitTestResult();
                    if (hit != null) {
                        int hitType = hit.getType();
                        if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                            // A tapped link marked "_ddtarget=push" opens in a new Web module
                            // screen with the URL in the "url" extra. Other tapped links are
                            // loaded here by hand, and returning true stops the WebView from
                            // loading them a second time.
                            if (url.contains("_ddtarget=push")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null, null, bundle);
                            } else {
                                view.loadUrl(url);
                            }
                        } else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                            // Returning false lets the WebView load the URL itself; this covers
                            // navigations with no known touched element, such as script redirects.
                            return false;
                        } else {
                            flag = super.shouldOverrideUrlLoading(view, url);
                        }
                    } else {
                        flag = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return flag;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every started page, redirects included, becomes currentUrl. isOwnPage, showData
                // and the refresh flow all read this value.
                currentUrl = url;
                updateButton();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                updateButton();
                LogUtil.log("url:%0",url);
                // Sends the body HTML back through the "handler" bridge, so PageHtmlHandler can
                // pick a hardware layer for pages with media elements.
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                String title = web_view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    setHeaderText(title);
                }
                // swipe_container exists only when pull-to-refresh is on. Stopping it here ends
                // the pull animation after every load, whether a pull started it or not.
                if(swipe_container != null){
                    swipe_container.stopRefresh();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors only refresh the buttons; the failure view is not shown for page
                // errors.
                updateButton();
            }

        });
    }

    private class GeoClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The user's choice is passed back with retain set to false, so it is not remembered
            // and the page's next request prompts again.
            new AlertDialog.Builder(getActivity()).setTitle("提示：").setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).setCancelable(false).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView that this dialog handles the alert. result.confirm
            // must then be called to release the page script. Making the dialog non-cancelable
            // ensures that happens only through the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示：").setMessage(message).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });

            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The two buttons map to true and false for the page's confirm() call. The dialog
            // cannot be dismissed without choosing one, so the script always gets an answer.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示：").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            builder.setCancelable(false);
            builder.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts keep the WebView's default handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shows the bar while the page loads and hides it again at 100 percent.
            progress.setProgress(newProgress);
            progress.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            }
        }


        // 网页中选择文件时调用
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // None of the three overloads carries @Override. The one- and three-argument forms
            // limit the picker to images, the two-argument form allows any type, and acceptType
            // and capture are not used.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a result other than OK delivers null, which tells the page the pick was
        // cancelled. Clearing the callback afterwards makes sure it is delivered only once.
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage )
                return;
            Uri result = data == null || resultCode != getActivity().RESULT_OK ? null :
                    data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else {
            // Every other request code, even with null data, is handed to the unionpay result
            // handler.
            unionpayUtil.handleUnionpayBack(data, null);
        }
    }

    private class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download URL is handed to any app that can view it. Any exception, such as no
            // matching app or a detached fragment, is swallowed without telling the user.
            try{
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
            catch (Exception e) {
            }
        }
    }

    class PageHtmlHandler {
        @SuppressLint("NewApi")
        @JavascriptInterface
        public void show(final String data) {
            handler.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    try {
                        boolean isHashVideo = false;
                        if (Jsoup.parse(data).select("embed").size() > 0 || Jsoup.parse(data).select("object").size() > 0 || Jsoup.parse(data).select("video").size() > 0) {
                            isHashVideo = true;
                        }
                        if (Build.VERSION.SDK_INT > 10) {//android 3.0以上设置layertype
                            if (isHashVideo) {
                                web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            } else {
                                web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * JS-JAVA交互
     */
    public class MyJavaScript implements InfoJSCallBack {

        @Override
        @JavascriptInterface
        public void callSystemInfo() {
            // The reply goes to the page's global getSystemInfo function as {"deviceInfo": ...}.
            // The failure path sends the device info with a failure message in place of
            // coordinates.
            LocationUtil.getLocation(mContext, false, new CurrentLocationListener() {

                @Override
                public void onReceiveLocationSuccess(String latitude, String longitude) {
                    super.onReceiveLocationSuccess(latitude, longitude);
                    String info = "{\"deviceInfo\":" + Util.getDeviceInfo(mContext, latitude, longitude) + "}";
                    web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
                }

                @Override
                public void onReceiveLocationFail() {
                    super.onReceiveLocationFail();
                    String info = "{\"deviceInfo\":" + Util.getDeviceInfo(mContext, "get location failure") + "}";
                    web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
                }
            });
        }


        @Override
        @JavascriptInterface
        public void callUserInfo() {
            // Moved to the UI thread because it reads the WebView state and calls loadUrl. When
            // the page is off the start host, the page gets no callback at all.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isOwnPage()) {
                        return;
                    }
                    // A logged-out user gets getUserInfo() with no argument. A logged-in user gets
                    // six fields, where m2ouid joins the app name and user id; for example "news"
                    // and "42" give "news42".
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        web_view.loadUrl("javascript:getUserInfo()");
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("username", Variable.SETTING_USER_NAME);
                        map.put("picurl", Variable.SETTING_USER_AVATAR);
                        map.put("userid", Variable.SETTING_USER_ID);
                        map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                        map.put("telephone", Variable.SETTING_USER_MOBILE);
                        map.put("m2ouid", appname_en + Variable.SETTING_USER_ID);
                        String userinfo="{\"userInfo\":" + JsonUtil.map2json(map) + "}";
                        web_view.loadUrl("javascript:getUserInfo("+userinfo+")");
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goOutlink(String outlink) {
            // Only the link is passed; the navigation target is decided by Go2Util.
            Go2Util.goTo(mContext, null, outlink, null, null);
        }

        @Override
        @JavascriptInterface
        public void makeTelephone(final String tel) {
            // Shows the same confirmation dialog as tel: links, adding the "tel:" prefix the
            // number needs.
            MyDialog dialog = new MyDialog(mContext);
            dialog.show("拨打电话", tel, new String[]{"拨打", "取消"}, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    startActivity(dialIntent);
                }
            }, null);
        }

        @Override
        @JavascriptInterface
        public void makeMail(String email) {

            Util.sendEmail(mContext, email, null, null);

        }

        @Override
        @JavascriptInterface
        public void makeMsm(String tel) {
            Util.sendMsg(mContext, tel, null);
        }

        @Override
        @JavascriptInterface
        public void goUcenter() {
            // Logged-out users get a one-shot login callback stored in a shared static field.
            // Success plays a slide transition and reloads the current page, so it can read the
            // new login state. Backing out returns, and both paths clear the callback. Logged-in
            // users go straight to the user center.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                    @Override
                    public void loginCallBack(Context c) {
                        ((BaseActivity)c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity)c).goBack();
                        clearLoginCallBack();
                    }
                };
                Go2Util.goLoginActivity(mContext, sign);
            } else {
                Go2Util.goUserCenterActivity(mContext, sign);
            }
        }

        @Override
        @JavascriptInterface
        public void goLogin() {
            // Same login flow as goUcenter, but nothing happens when a token already exists.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                    @Override
                    public void loginCallBack(Context c) {
                        ((BaseActivity)c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity)c).goBack();
                        clearLoginCallBack();
                    }
                };
                Go2Util.goLoginActivity(mContext, sign);
            }

        }

        @Override
        @JavascriptInterface
        public void goHome() {
            // A host that does not implement HomeEvent throws ClassCastException; it is caught and
            // logged, so the call does nothing there.
            try {
                ((HomeEvent)getActivity()).toHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @JavascriptInterface
        public void goBack() {
            // Posted to the UI thread because WebView calls must be made there. With no history,
            // the call does nothing.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (web_view.canGoBack()) {
                        web_view.goBack();
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void onRefresh() {
            // Reloads currentUrl after a 100 ms delay, so the page now shown is the one refreshed.
            showData();
        }

        @Override
        @JavascriptInterface
        public void hideTopView() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Does nothing while header is null or already hidden.
                    if (null != header && header.getVisibility() == View.VISIBLE) {
                        header.setVisibility(View.GONE);
                        header.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void showPhotoActionSheet() {
            // Opens an image picker with startActivity, not for a result, so the chosen image is
            // never returned to the page.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @Override
        @JavascriptInterface
        public void showVideoActionSheet() {
            // Works like showPhotoActionSheet but for videos, and the chosen video is likewise not
            // returned to the page.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        /**
         *  JS调分享的方法,传递三个参数：
         * @param content 分享的内容
         * @param content_url 分享内容的具体访问地址（新闻等信息模块的资讯内容）
         * @param pic 资讯的缩略图
         *
         *
         */
        @Override
        @JavascriptInterface
        public void sharePlatsAction(String content, String content_url, String pic) {
            // Sharing needs both content and a picture; content_url may be empty. If either
            // required value is empty, the call does nothing.
            if (!Util.isEmpty(content) && !Util.isEmpty(pic)) {
                Bundle bundle = new Bundle();
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", pic);
                Go2Util.goShareActivity(
                        mContext , sign, bundle, null);
            }
        }

        @Override
        @JavascriptInterface
        public void checkLoginAction() {
            // Same login flow as goLogin: it registers the one-shot callback and opens login only
            // when no token exists.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

                    @Override
                    public void loginCallBack(Context c) {
                        ((BaseActivity)c).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseActivity)c).goBack();
                        clearLoginCallBack();
                    }
                };
                Go2Util.goLoginActivity(mContext, sign);
            }
        }

        @Override
        @JavascriptInterface
        public void callLocation() {
            // The page's global getLocation gets {latitude, longitude}. On failure it gets empty
            // coordinates plus an errorCode field.
            LocationUtil.getLocation(mContext, true, new CurrentLocationListener() {

                @Override
                public void onReceiveLocationSuccess(String latitude, String longitude) {
                    Map<String, String> map = new HashMap<>();
                    map.put("latitude", latitude);
                    map.put("longitude", longitude);
                    web_view.loadUrl("javascript:getLocation(" + JsonUtil.map2json(map) + ")");
                }

                @Override
                public void onReceiveLocationFail() {
                    Map<String, String> map = new HashMap<>();
                    map.put("latitude", "");
                    map.put("longitude", "");
                    map.put("errorCode", "get location failure");
                    web_view.loadUrl("javascript:getLocation(" + JsonUtil.map2json(map) + ")");
                }
            });
        }

        @Override
        @JavascriptInterface
        public void installApp(String url) {

            // The package name is taken from the URL. An empty result or a page off the start host
            // shows a failure toast; otherwise the APK downloads into the external cache directory
            // and is installed.
            String packageName = HandlerWebAppUtil.getApkName(url);
            if (TextUtils.isEmpty(packageName) || !isOwnPage()) {
                showToast("安装失败");
            } else {
                HandlerWebAppUtil.downloadAndInstall(mContext, url, mContext.getExternalCacheDir().getPath());
            }
        }

        @Override
        @JavascriptInterface
        public void openApp(String packageName, String mainActivity) {
            // An empty package name shows a failure toast; mainActivity is passed on as given.
            if (TextUtils.isEmpty(packageName)) {
                showToast("打开失败");
            } else {
                HandlerWebAppUtil.openApp(mContext, packageName, mainActivity);
            }
        }

        @Override
        @JavascriptInterface
        public boolean getAppState(String packageName) {
            // Returns its answer straight to page script. An empty name shows a toast and answers
            // false.
            boolean appState = false;
            if (TextUtils.isEmpty(packageName)) {
                showToast("获取状态失败");
            } else {
                appState = HandlerWebAppUtil.getAppState(packageName, mContext);
            }
            return appState;
        }

        @Override
        @JavascriptInterface
        public void makeTel(final String tel) {
            // The alert lists the single number. Any index at or past the array's end is ignored,
            // so only index 0 dials.
            final String[] tels = {tel};
            MMAlert.showAlert(mContext, "选择电话", tels,
                    null, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            if (whichButton < tels.length) {
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:" + tels[whichButton]));
                                startActivity(intent);
                            }
                        }
                    });
        }

        @Override
        @JavascriptInterface
        public void goToMap(String address, String lat, String lng, String name) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("address",address);
            bundle.putString("lat", lat);
            bundle.putString("lng", lng);
            // Opens the map screen of this module, with name, address and coordinates passed as
            // strings.
            Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
        }

        @Override
        @JavascriptInterface
        public void hgPay(String param, String type) {
            // 微信支付
            if (TextUtils.equals("weixin", type)) {
                WXPayUtil wxHandler = new WXPayUtil(mContext);
                wxHandler.goWXPay(param + "&type=" + type);
            }
        }


        @Override
        @JavascriptInterface
        public void appALiPay(String order_id) {
            // mDialog stays open until either response listener in getAlipayOrderData dismisses
            // it.
            mDialog = MMAlert.showProgressDlg(mContext, "", "正在唤起支付...", true,
                    true, null);
            getAlipayOrderData(order_id);
        }

        @Override
        @JavascriptInterface
        public void appWXPay(String param) {
            WXPayUtil wxHandler = new WXPayUtil(mContext);
            // The parameters go unchanged to the payment helper; unlike hgPay, no type is added.
            wxHandler.goWXPay(param);
        }

        @JavascriptInterface
        public void appUnionPay(String param) {
            // The payment result comes back through onActivityResult, which passes any request
            // code other than the file chooser's to unionpayUtil.
            unionpayUtil.goUnionpay(param);
        }
    }

    /**
     * 显示数据
     */
    private void showData(){
        // Delayed by 100 ms and posted to handler. It loads currentUrl, not mUrl, and an empty
        // value loads nothing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentUrl)) {
                    web_view.loadUrl(currentUrl);
                }
            }
        }, 100);
    }

    /** Whether the page shown is on the host of the page this module opened; only such pages get the user's data or install apps. */
    private boolean isOwnPage() {
        // For example, a start URL on host a.com and a current page on b.com fail the check. A
        // page with no host also fails unless both hosts are null.
        return !TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(mUrl)
                && TextUtils.equals(Uri.parse(currentUrl).getHost(), Uri.parse(mUrl).getHost());
    }

    public void setHeaderText(final String txt) {
        // Posted to handler so callers on other threads can use it. titleView is set in
        // initActionBar, which must have run first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(txt);
                actionBar.update();
            }
        });
    }

    public void updateButton() {
        // Inside WebActivity, or with no start URL, only a close menu with id 1 is added or
        // removed as the history changes. Otherwise, with history, the back icon and close menu 0
        // appear. Back on the first page, menu 0 is removed and initActionBar rebuilds the default
        // bar.
        if ((getActivity() instanceof WebActivity) || TextUtils.isEmpty(mUrl)) {
            if (web_view.canGoBack()) {
                actionBar.addMenu(1,R.drawable.web_cancle_selector);
            }else{
                actionBar.removeMenu(1);
            }
            return;
        }
        if (web_view.canGoBack()) {
            actionBar.setActionView(R.drawable.nav_back_selector);
            actionBar.removeMenu(1);
            actionBar.addMenu(0, R.drawable.web_cancle_selector);
        }else{
            actionBar.removeMenu(0);
            initActionBar();
        }
    }

    /**
     * 从服务器加载订单信息
     */
    private void getAlipayOrderData(String id) {
        // The order URL is the configured "baseset/orderDetailAlipay" value with "&order_id=" and
        // the id added. For example, id 7 gives "...&order_id=7".
        String url = (String) ConfigureUtils.baseset_map
                .get("baseset/orderDetailAlipay") + "&order_id=" + id;
        Log.d("xz", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (null != mDialog) {
                    mDialog.dismiss();
                }

                // The dialog is closed first, so it closes even when the reply is invalid or
                // payment never starts.
                boolean flag = Util.isValidData(mContext, response);
                try {
                    if (flag) {
                        JSONObject obj = new JSONObject(response);
                        // The "pid" value fills both partner and seller. The four key fields are
                        // static, so they hold the last fetched order's values for every later
                        // payment.
                        Keys.DEFAULT_PARTNER = JsonUtil.parseJsonBykey(obj, "pid");
                        Keys.DEFAULT_SELLER = JsonUtil.parseJsonBykey(obj, "pid");
                        Keys.PRIVATE = JsonUtil.parseJsonBykey(obj, "private_key");
                        Keys.PUBLIC = JsonUtil.parseJsonBykey(obj, "public_key");
                        String callback = JsonUtil.parseJsonBykey(obj, "callback");
                        String title = JsonUtil.parseJsonBykey(obj, "title");
                        String brief = JsonUtil.parseJsonBykey(obj, "brief");
                        String order_id = JsonUtil.parseJsonBykey(obj, "order_id");
                        String price = JsonUtil.parseJsonBykey(obj, "price");
                        // Stored in fields because mHandler reads them later, after the payment
                        // result arrives. A newer order replaces them.
                        alipay_success_callback = JsonUtil.parseJsonBykey(obj, "success_callback");
                        alipay_failed_callback = JsonUtil.parseJsonBykey(obj, "fail_callback");
                        // A zero or negative price skips payment and opens the success page at
                        // once. A non-numeric price throws, and the catch below drops it with no
                        // message.
                        if(Double.parseDouble(price) <= 0){
                            if (!Util.isEmpty(alipay_success_callback)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", alipay_success_callback);
                                Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null, null, bundle);
                            }
                        }else{
                            // Payment starts only when all nine values are present. If any is
                            // missing, nothing happens and the user sees no message.
                            if (!Util.isEmpty(Keys.DEFAULT_PARTNER)
                                    && !Util.isEmpty(Keys.DEFAULT_SELLER)
                                    && !Util.isEmpty(Keys.PRIVATE)
                                    && !Util.isEmpty(Keys.PUBLIC) && !Util.isEmpty(callback)
                                    && !Util.isEmpty(title) && !Util.isEmpty(brief)
                                    && !Util.isEmpty(order_id) && !Util.isEmpty(price)) {
                                AliPayUtil alipay = new AliPayUtil();
                                alipay.goAlipay(
                                        getActivity(), title, brief,
                                        price, order_id, callback, new AliPayUtil.AlipayCallBack() {

                                            @Override
                                            public void payResultListener(String result) {
                                                String success = "";
                                                // The result string is split on ';' into keys. Its
                                                // "result" part is then split on '&', and the first
                                                // piece containing "success" is kept; for example,
                                                // resultStatus 9000 with success="true" counts as
                                                // paid.
                                                JSONObject obj = Result.string2JSON(result, ";");
                                                String status = JsonUtil.parseJsonBykey(obj, "resultStatus");// 解析状态码，判断是否成功（状态值必要条件）
                                                String ret = JsonUtil.parseJsonBykey(obj, "result");// result参数，判断success是否为true（状态值必要条件）
                                                String[] array = ret.split("&");
                                                for (String str : array) {
                                                    if (str.contains("success")) {
                                                        success = str;
                                                        break;
                                                    }
                                                }

                                                // 判断该订单是否支付成功
                                                if (status.contains("9000") && success.contains("true")) {
                                                    // Sending a message code moves the toast and
                                                    // navigation onto mHandler's thread instead of
                                                    // running them in the payment callback.
                                                    mHandler.sendEmptyMessage(9000);
                                                    // 取消订单（status=6001）
                                                } else if (status.contains("6001")) {
                                                    mHandler.sendEmptyMessage(6001);
                                                    // 支付失败
                                                } else {
                                                    mHandler.sendEmptyMessage(1000);
                                                }
                                            }
                                        });
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorString) {
                // The dialog is dismissed on both paths. The toast appears only when
                // Util.isConnected reports true.
                if (null != mDialog) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    /**
     * Written by getAlipayOrderData and read by mHandler after the payment result. An empty value
     * means no result page is opened.
     */
    private String alipay_success_callback;
    private String alipay_failed_callback;
    /**
     * Code 9000 means paid and opens the success page, 6001 means cancelled and only shows a
     * toast, and any other code means failure and opens the failure page when one is set.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 9000){
                showToast("支付成功");
                if (!Util.isEmpty(alipay_success_callback)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", alipay_success_callback);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null, null, bundle);
                }
            }else if (msg.what == 6001){
                showToast("取消操作");
            }else{
                showToast("支付失败");
                if (!Util.isEmpty(alipay_failed_callback)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", alipay_failed_callback);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null), null, null, bundle);
                }
            }
            super.handleMessage(msg);
        }
    };
}

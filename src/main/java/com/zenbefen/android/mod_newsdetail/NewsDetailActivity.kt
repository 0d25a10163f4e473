/*
 * Shows one news article in a web view, using local template files. onPreCreate reads the route's
 * JSON parameter and picks the template folder. When the parameter has hmas_html, it builds the
 * page HTML at once; otherwise, given an id, it launches a request through the newsDetail API
 * config that fills content later. initView installs the web view and calls showDetail. showDetail
 * waits for that request job, then loads content against the template folder's base URL on the UI
 * thread.
 */
package com.zenbefen.android.mod_newsdetail

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.hoowebsdk.HooWebManager
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.adapter.DefaultWebAdapter
import com.zenbefen.android.lib_architecture.base.BaseDetailMvvmActivity
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.mod_newsdetail.databinding.ActivityNewsDetailBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import request.ApiRequester
import network.UrlBuilder
import org.json.JSONObject
import config.ConfigStore
import html.HtmlContentBuilder
import logging.AppLogger
import viewmodel.NewsDetailViewModel
import utils.JsonUtil
import utils.ThemeColor
import xc.TimeFormatter
import xc.WindowUtils
import java.io.File
import java.net.URLDecoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Route(path = "/news_detail/NewsInfoStyle1")
class NewsDetailActivity : BaseDetailMvvmActivity<ActivityNewsDetailBinding, NewsDetailViewModel>() {

    private val TAG = "NewsDetailActivity"

    /**
     * JSON text from the route. onPreCreate reads id, hmas_sign, hmas_html and hmas_attachments
     * from it.
     */
    @Autowired(name = "hmas_page_custom_parameter")
    @JvmField
    var customParameter: String? = null

    @Autowired(name = "hmas_page_sign")
    @JvmField
    var pageSign: String? = null

    override val layoutId: Int
        get() = R.layout.activity_news_detail

    override val viewModelClass: Class<NewsDetailViewModel>
        get() = NewsDetailViewModel::class.java
    private var statusBarHeight: Int = 0
    /**
     * Status bar colour saved in initView and put back in finish.
     */
    private var statusBarColor: Int = 0
    /**
     * Request started in onPreCreate. It stays null when no request was needed, and showDetail
     * joins it before loading.
     */
    private var contentJob: Job? = null

    var id: String? = null
    /**
     * Template folder under the news root, checked by isRelativeSubPath; it defaults to zhengwen.
     */
    var newsPath: String = ""

    /** The page's web view, from the web SDK's factory (the app's web settings and user agent). */
    val webView by lazy { HooWebManager.getInstance().createWebView(this, null) as DefaultWebView }

    /** The item shown (JSON): the page's same-layer views read their media from it by name. */
    private var item: String? = null

    /**
     * 处理页面参数，需要时通过接口获取正文内容
     */
    override fun onPreCreate() {
        super.onPreCreate()
        TimeFormatter.setScreenWidth(WindowUtils.getScreenWidth(windowManager))
        TimeFormatter.setScreenHeight(WindowUtils.getScreenHeight(windowManager))

        AppLogger.debug(TAG, "hmasNewsDetail is : $customParameter")
        customParameter?.let { customData ->

            AppLogger.debug(TAG, "页面传参 - 获取数据")
            // JSONObject throws JSONException on text that is not a JSON object, and the exception
            // propagates out of onPreCreate.
            val jsonObject = JSONObject(customData)
            item = customData

            if (jsonObject.has("id")) {
                id = jsonObject.getString("id")
            }
            newsPath = if (jsonObject.has("hmas_sign")) {
                val templateSign = jsonObject.getString("hmas_sign")
                // Example: "detail/v2" is kept, while "../x", "/x" or a blank sign fall back to
                // zhengwen.
                if (templateSign.isNullOrBlank() || !isRelativeSubPath(templateSign)) {
                    "zhengwen"
                } else {
                    jsonObject.getString("hmas_sign")
                }
            } else "zhengwen"

            if (jsonObject.has("hmas_html")) {
                AppLogger.debug(TAG, "页面传参 - 直接加载模版")
                //支持直接传递
                val hmasHtml = jsonObject.getString("hmas_html")
                // getString throws if hmas_attachments is missing alongside hmas_html.
                val hmasAttachments = jsonObject.getString("hmas_attachments")
                content = HtmlContentBuilder.build(
                    hmasHtml,
                    hmasAttachments,
                    jsonObject.toString(),
                    jsonObject.optString("hmas_sign", "")
                )
            }
        }

        // The request runs only when the parameter gave no HTML and did carry an id.
        if (content == null && id != null) {
            AppLogger.debug(TAG, "接口获取")
            //从配置管理中拿到数据进行请求
            val mainJsonModel = AppFramework.getMainJsonModel()
            mainJsonModel?.let {
                // A missing api object or newsDetail member leaves contentJob null, so content
                // stays null.
                val api = it.api ?: return@let
                val json = JsonUtil.getMember(api, "newsDetail")
                json?.let {
                    contentJob = GlobalScope.launch {

                        val realApi = JsonUtil.convertTo(json, Api::class.java)
                        val url = UrlBuilder.build(
                            realApi.api?.host,
                            realApi.api?.path
                        )

                        // suspendCoroutine turns the callback request into a value. Each callback
                        // branch resumes once, so the job ends when the request answers.
                        content = suspendCoroutine { continuation ->
                            ApiRequester.request(
                                url,
                                id!!,
                                {

                                    if (it.has("hmas_html")) {
                                        AppLogger.debug(TAG, "接口获取 - 获取数据成功")
                                        // item is replaced with the response, so the page reads
                                        // the fetched JSON.
                                        item = it.toString()

                                        //支持直接传递
                                        val hmasHtml = it.getString("hmas_html")
                                        val hmasAttachments = it.getString("hmas_attachments")
                                        val result = HtmlContentBuilder.build(
                                            hmasHtml,
                                            hmasAttachments,
                                            it.toString(),
                                            it.optString("hmas_sign", "")
                                        )

                                        continuation.resume(result)
                                    } else {
                                        // A response without hmas_html sets content to an empty
                                        // string, as a failed request does.
                                        continuation.resume("")
                                    }

                                },
                                { error ->
                                    AppLogger.debug(
                                        TAG,
                                        "接口获取 - 网络获取新闻内容失败: $error"
                                    )
                                    continuation.resume("")
                                })

                        }
                    }
                }
            }
        }
    }

    /**
     * 模版目录需位于正文根目录之内
     */
    private fun isRelativeSubPath(sign: String): Boolean {
        // URLDecoder.decode throws on a malformed escape such as "%zz", and the sign is then
        // rejected.
        val decoded = try {
            URLDecoder.decode(sign, "UTF-8")
        } catch (e: Exception) {
            return false
        }
        // Both the raw and the decoded forms must pass, so "%2E%2E/x" is rejected once it decodes
        // to "../x".
        return listOf(sign, decoded).all { candidate ->
            val path = candidate.replace('\\', '/')
            // Absolute paths and any colon are rejected. Backslashes count as separators, so
            // "..\x" fails too.
            if (path.startsWith("/") || path.contains(":")) {
                false
            } else {
                path.split('/').none { it == ".." }
            }
        }
    }

    /**
     * 显示正文内容
     */
    private fun showDetail() {

        AppLogger.debug(TAG, "显示正文内容")
        GlobalScope.launch {
            // Waits for the request so that content is set before loading. With no job it
            // continues at once.
            contentJob?.join()
            val url = "${
                ConfigStore.get(
                    "current_news_path",
                    String::class.java,
                    "file:///android_asset/"
                )
            }$newsPath${File.separator}"

            // The web view is touched only on the UI thread, while the waiting above ran in the
            // background.
            runOnUiThread {
                AppLogger.debug(TAG, "正文路径为: $url")
                // The item JSON is passed before loading so the page can read it.
                webView.setCustomArguments(item)
                webView.loadLocalContent(
                    url,
                    content,
                    "text/html",
                    "UTF-8",
                    ""
                )
            }
        }
    }

    /**
     * Page HTML, set in onPreCreate or by the request job. It may stay null or be empty.
     */
    var content: String? = null

    override fun finish() {
        super.finish()
        //退出时，恢复状态栏颜色
        WindowUtils.setStatusBarColor(this, statusBarColor)
    }

    override fun initView() {

        statusBarHeight = WindowUtils.getStatusBarHeight(this)
        // The current colour is saved before white is applied, so finish can restore it.
        statusBarColor = window.statusBarColor
        WindowUtils.setStatusBarColor(this, ThemeColor.WHITE.colorValue())

        binding.webViewContainer.addView(webView)
        webView.setAdapter(DefaultWebAdapter())

        binding.actionBar.setTitleEvaluatorValue(10f)
        // Each vertical scroll offset is passed on to the action bar.
        webView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            binding.actionBar.updateScroll(scrollY)

        }

        // Called last, after the web view is attached and has its adapter.
        showDetail()

    }


}

/*
 * Receives deep links and forwards them, finishing itself straight away. It takes the text after
 * "link=" in the intent data, URL-decodes it and falls back to "hmas" when it is empty. If this is
 * the only live activity, the link is routed through the "/launcher/splashScheme" route so the
 * splash flow can start. Otherwise it goes straight to SchemeHandler with this activity as
 * context.
 */
package com.zenbefen.android.lib_architecture.splash

import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.databinding.ActivitySplashBinding
import com.zenbefen.android.lib_base.base.BaseApplication
import java.net.URLDecoder
import logging.AppLogger
import scheme.SchemeHandler
import viewmodel.SplashViewModel

/**
 * 深度链接解析
 */

@Route(path = "/launcher/proxy")
class ProxyActivity : BaseMvvmActivity<ActivitySplashBinding, SplashViewModel>() {
    private val tag = "ProxyActivity"
    private var schemeUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // A restored instance skips handling, so a link already processed is not dispatched again
        // after recreation.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }

        // It finishes regardless of outcome, because the activity exists only to hand the link on.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)

        finish()
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) return

        val data: String? = intent.dataString
        AppLogger.warn(tag, "robin scheme data : $data")

        val linkParts = data.toString().split("link=")
        if (linkParts.size > 1) {
            schemeUrl = linkParts[1]
        }

        // URLDecoder throws IllegalArgumentException on malformed % escapes. In that case the
        // undecoded text is kept.
        schemeUrl = try {
            URLDecoder.decode(schemeUrl, "UTF-8")
        } catch (e: IllegalArgumentException) {
            schemeUrl
        }
        if (schemeUrl.isEmpty()) {
            schemeUrl = "hmas"
        }
        //判断App是否已经启动
        if (BaseApplication.application.getActivityCount() == 1) {
            ARouter.getInstance().build("/launcher/splashScheme")
                .withString("urlScheme", schemeUrl)
                .withTransition(
                    com.zenbefen.android.lib_base.R.anim.alpha_in_normal,
                    com.zenbefen.android.lib_base.R.anim.alpha_out_normal
                )
                .navigation()
        } else {
            SchemeHandler.handle(schemeUrl, this@ProxyActivity)
        }
    }

    /**
     * Nothing is set up, since the activity finishes within onCreate.
     */
    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }
}

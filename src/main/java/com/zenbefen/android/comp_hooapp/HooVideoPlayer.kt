/*
 * Exposes a native video player as a page component that HooAppInitializer registers with HooSDK
 * under "videoPlayer". initComponentHostView builds a RelativeLayout holding a DefaultVideoPlayer.
 * Property setters from the page store their values in fields, and startPlay turns them into a
 * PlayBean once both a url and a player exist. JS methods and activity lifecycle hooks forward
 * pause, resume, seek and reset to the player, and each does nothing while the player is null.
 */
package com.zenbefen.android.comp_hooapp

import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import com.zenbefen.android.lib_hogeview.view.player.BaseVideoPlayer
import com.zenbefen.hoosdk.framework.HooComponent
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXVContainer
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import player.BackStatus
import player.DefaultVideoPlayer
import player.PlayBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import logging.AppLogger

class HooVideoPlayer(
    instance: WXSDKInstance,
    parent: WXVContainer<*>,
    isLazy: Boolean,
    data: BasicComponentData<*>
) : HooComponent<RelativeLayout?>(instance, parent, isLazy, data) {

    private val TAG = "HooVideoPlayer"
    private var copyrightsName: String? = null
    private var copyrightsContent: String? = null
    private var context: Context? = null
    private var sourceUrl: String? = null
    private var isLive = false
    private var isVertical = false
    private var autoPlay = false
    private var videoPlayer: BaseVideoPlayer? = null
    /**
     * Assigned only in initComponentHostView, so it must not be read before the host view is
     * built.
     */
    private lateinit var videoContainer: RelativeLayout

    /**
     * Only "1" or "true" in any letter case yields true. For example, "TRUE" gives true, while
     * "0", "yes" and "" give false.
     */
    private fun parseBoolean(data: String): Boolean {
        if (TextUtils.isEmpty(data)) {
            return false
        }
        return data == "1" || data.equals("true", true)
    }

    @UniComponentProp(name = "autoPlay")
    fun autoPlay(autoPlay: String) {
        AppLogger.verbose(TAG, "[autoPlay] ：$autoPlay")
        this@HooVideoPlayer.autoPlay = parseBoolean(autoPlay)
        // Rebuilds the PlayBean with the new flag, so autoPlay turning true after the url is set
        // starts playback.
        startPlay()
    }

    @UniJSMethod
    fun getCurrentPosition(callback: JSCallback?) {
        try {
            val obj = JSONObject()
            obj.put("duration", videoPlayer?.currentPosition)
            callback!!.invokeAndKeepAlive(obj.toString())
        } catch (e: JSONException) {
            // Ignore.
        }
    }

    /**
     * Returns without remembering the call, so it acts only when a url or autoPlay update arrives
     * after the host view has created the player.
     */
    private fun startPlay() {
        if (TextUtils.isEmpty(sourceUrl)) return
        if (videoPlayer == null) return
        val playBean = PlayBean(sourceUrl!!)
        playBean.setLive(isLive)
        playBean.setVertical(isVertical)
        playBean.setCopyrightsName(copyrightsName)
        playBean.setCopyrightsContent(copyrightsContent)
        videoPlayer!!.setPlayBean(playBean)
        if (autoPlay) {
            videoPlayer!!.restartPlay()
        }
    }

    @UniComponentProp(name = "isLive")
    fun isLive(isLive: String) {
        AppLogger.verbose(TAG, "[isLive] ：$isLive")
        this@HooVideoPlayer.isLive = parseBoolean(isLive)
        if (videoPlayer != null) {
            // The flag goes straight to the player without rebuilding the PlayBean.
            videoPlayer!!.setIsLive(this@HooVideoPlayer.isLive)
        }
    }

    @UniComponentProp(name = "isVerticalVideo")
    fun isVerticalVideo(isVertical: String) {
        AppLogger.verbose(TAG, "[isVerticalVideo] ：$isVertical")
        this@HooVideoPlayer.isVertical = parseBoolean(isVertical)
        if (videoPlayer != null) {
            videoPlayer!!.setIsVertical(this@HooVideoPlayer.isVertical)
        }
    }

    /**
     * Activity destroy, pause and resume map to videoDestory, pause and resume.
     */
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        videoDestory()
    }

    override fun onActivityPause() {
        super.onActivityPause()
        pause()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        resume()
    }

    @UniJSMethod
    fun pause() {
        AppLogger.verbose(TAG, "[pause]")
        if (videoPlayer != null) {
            videoPlayer!!.togglePlayIfAutoComplete()
        }
    }

    @UniJSMethod
    fun resume() {
        AppLogger.verbose(TAG, "[resume]")
        if (videoPlayer != null) {
            videoPlayer!!.togglePlayIfAutoStart()
        }
    }

    @UniJSMethod
    fun seekTo(position: Long) {
        AppLogger.verbose(TAG, "[seekTo] ：$position")
        if (videoPlayer != null) {
            videoPlayer!!.seekTo(position)
        }
    }

    @UniComponentProp(name = "copyright")
    fun setCopyright(copyright: String?) {
        AppLogger.verbose(TAG, "[setCopyright] ：$copyright")
        // Only the first array element is used. For example, [{"name":"A","content":"B"}] sets A
        // and B, and a missing key gives "". Malformed JSON leaves the previous values in place.
        if (copyright.isNullOrEmpty()) return
        try {
            val jsonArr = JSONArray(copyright)
            if (jsonArr.length() > 0) {
                val jsonObj = jsonArr.getJSONObject(0)
                copyrightsName = jsonObj.optString("name")
                copyrightsContent = jsonObj.optString("content")
            }
        } catch (exception: Exception) {
            // Ignore.
        }
    }

    @UniComponentProp(name = "forceFullScreen")
    fun forceFullScreen(isFullscreen: String) {
        // These three props are only logged and have no other effect.
        AppLogger.verbose(TAG, "[forceFullScreen] ：$isFullscreen")
    }

    @UniComponentProp(name = "radius")
    fun setRadius(radius: String) {
        AppLogger.verbose(TAG, "[setRadius] ：$radius")
    }

    @UniComponentProp(name = "smallPlayer")
    fun setTinyMode(isSmall: String) {
        AppLogger.verbose(TAG, "[smallPlayer] ：$isSmall")
    }

    @UniComponentProp(name = "url")
    fun setSourceUrl(url: String) {
        AppLogger.verbose(TAG, "[setSourceUrl] ：$url")
        sourceUrl = url
        startPlay()
    }

    @UniJSMethod
    fun videoDestory() {
        AppLogger.verbose(TAG, "[videoDestroy]")
        // The player is reset but the reference is kept, so later calls still reach it.
        if (videoPlayer != null) {
            videoPlayer!!.resetPlayer()
        }
    }

    /**
     * The player fills the parent's layout size, truncated to whole pixels, so a width of 375.9
     * becomes 375. Its back control is hidden.
     */
    override fun initComponentHostView(context: Context): RelativeLayout? {
        this.context = context
        videoContainer = RelativeLayout(context)
        videoPlayer = DefaultVideoPlayer(context)
        videoPlayer!!.setBackStatus(BackStatus.HIDDEN)
        val containerWidth = parent.layoutWidth
        val containerHeight = parent.layoutHeight
        val width = containerWidth.toInt()
        val height = containerHeight.toInt()
        AppLogger.debug(TAG, "width:$width  height:$height")
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        videoContainer.addView(videoPlayer, layoutParams)
        return videoContainer
    }
}

/*
 * A video player view that inflates its own controls, builds a VideoPlayerIjk for the current
 * PlayBean and renders it into a TextureView placed in videoViewLayout. It also drives its UI from
 * the player callbacks it receives as a VideoPlayerEventListener. Playback flows from setPlayBean
 * or setVideoUrl to startPlay; onPrepared then starts the video, and onStatePlaying starts a 300
 * ms progress timer and a 2.5 s auto-hide timer, whose tasks post their UI work back to the main
 * thread. playerState is the shared state that setVideoPlay, the timers, the gestures, the DLNA
 * handling and back handling all branch on. Full screen detaches the view from its parent after
 * recording its inline size, so showNormalScreen relies on showFullscreen having run first to
 * reattach it. A DLNA broadcast receiver and an AirPlay helper start with the view, stop on detach
 * and start again on the next attach.
 */
package com.zenbefen.android.lib_hogeview.view.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.MutableContextWrapper
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenbefen.android.lib_hogeview.R
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import cd.OrientationHelper
import cd.PlayerSwitchHelper
import player.BackStatus
import player.PlayBean
import od.PlayerListener
import player.PlayerManager
import od.PlayerState
import od.ScaleSize
import od.ScreenType
import od.UiVisibleListener
import od.VideoPlayer
import od.VideoPlayerEventListener
import od.VideoPlayerIjk
import qc.AirPlayHelper
import qc.AirPlayHelperFactory
import eventbus.EventBus
import logging.AppLogger
import xc.DeviceUtils
import xc.ImageLoader
import utils.MainThreadExecutor
import util.PermissionSettingsGuide
import xc.TimeFormatter
import xc.ViewUtils
import xc.WindowUtils
import app.AppContext
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max

/**
 * 视频播放器
 */
@Suppress("LeakingThis")
open class BaseVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SeekBar.OnSeekBarChangeListener, VideoPlayerEventListener {

    companion object

    /**
     * Starts as the constructor context and is replaced by the parent's context in showFullscreen;
     * receiver registration, window flags, orientation and PlayerManager calls all use whichever
     * context it holds at the time.
     */
    var mContext: Context = context
    /**
     * Non-null only while registered; onAttachedToWindow takes null as the sign that the receiver
     * must be registered again.
     */
    private var dlnaReceiver: DLNAReceiver? = null
    /**
     * A new instance replaces this on every startPlay; before the first startPlay most calls on it
     * are skipped through ?.
     */
    var videoPlayer: VideoPlayer? = null
    var textureView: TextureView? = null
    /**
     * 0 means no direction chosen yet, 1 horizontal, 2 volume, 3 brightness; onScroll sets it and
     * ACTION_UP in onTouchEvent resets it to 0.
     */
    private var touchMode = 0
    /**
     * Holds the integer parsed from the message of an onInfo call with code 10001, which is passed
     * on to PlayerSwitchHelper.
     */
    private var rotationDegrees = 0

    /**
     * Asks the player only in PLAYING or PAUSE; every other state, and an IllegalStateException
     * from the player, reads as 0.
     */
    val currentPosition: Long
        get() = if (playerState == PlayerState.STATE_PLAYING ||
            playerState == PlayerState.STATE_PAUSE
        ) {
            try {
                videoPlayer!!.position
            } catch (ignore: IllegalStateException) {
                0
            }
        } else 0
    /**
     * Any exception, including the !! on a null player before the first startPlay, reads as 0,
     * which ProgressTimerTask then turns into a divisor of 1.
     */
    val duration: Long
        get() = try {
            videoPlayer!!.duration
        } catch (exception: Exception) {
            0
        }
    /**真实播放时长*/
    private var realDuration: Long = 0
    // 状态相关
    private var videoWidth = 0
    /**
     * Both values come from onVideoSizeChanged; while either one is 0, setPlayerScale and
     * updateVideoViewSize leave the texture view size alone.
     */
    private var videoHeight = 0
    /**播放地址/海报等*/
    private var playBean: PlayBean? = null

    /**
     * Created and started in initViews; stopped in onDetachedFromWindow and started again on
     * attach only when the DLNA receiver also had to be registered again.
     */
    var airPlayUtil: AirPlayHelper? = null

    // 播放器中使用的控件
    /**顶部-导航*/
    internal lateinit var headerLayout: ConstraintLayout
    internal lateinit var headerActionBack: ImageView
    private lateinit var headerTitle: TextView
    /**播放器控件*/
    lateinit var controllerLayout: RelativeLayout
    /**
     * Implements the property declared by VideoPlayerEventListener; addTextureView puts the
     * TextureView here and resetPlayer empties it.
     */
    override lateinit var videoViewLayout: RelativeLayout
    lateinit var actionsLayout: LinearLayout
    lateinit var volumeAdjustLayout: LinearLayout
    lateinit var brightnessAdjustLayout: LinearLayout
    /**渠道声明*/
    lateinit var copyrightsLayout: LinearLayout
    lateinit var copyrightsText: TextView
    lateinit var copyrightsMore: ImageView
    /**进度展示*/
    lateinit var progressLayout: LinearLayout
    /**
     * Its progress is handled as a percentage of duration everywhere: ProgressTimerTask writes 100
     * * position / duration, and the seek handlers turn it back with progress * duration / 100.
     */
    lateinit var progressBar: SeekBar
    lateinit var currentTimeTextView: TextView
    lateinit var totalTimeTextView: TextView
    /**loading*/
    lateinit var loadingIcon: ProgressBar
    /**预加载海报*/
    lateinit var videoPoster: ImageView
    /**播放控制*/
    lateinit var startButton: ImageView
    /**
     * setControlsVisibility shows this only in full screen, whatever value it is given.
     */
    lateinit var actionLock: ImageView
    /**其他*/
    lateinit var volumeImageView: ImageView
    lateinit var brightnessImageView: ImageView
    lateinit var volumeTextView: TextView
    lateinit var brightnessTextView: TextView

    /**
     * A Timer cannot be scheduled again after cancel, so startProgressTimer and
     * scheduleHideControls each cancel the old timer and task and create new ones.
     */
    private var progressTimer: Timer? = null
    private var progressTask: ProgressTimerTask? = null
    private var hideTimer: Timer? = null
    private var hideTask: HideControlsTask? = null
    /**
     * Filled by updateScreenSize; setPlayerScale and updateVideoViewSize read them, so they
     * reflect the window when updateScreenSize last ran.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    // 播放参数（播放相关）
    private var vertical = false
    private var live = false
    private var splashPlay = false
    /**
     * While true, setControlsVisibility changes only the lock button, and the double-tap and
     * scroll gestures are ignored.
     */
    internal var screenLock = false
    /**强制设置后退按钮*/
    internal var fixedBack = false
    /**强制设置更多按钮*/
    internal var fixedMore = false
    /**透明状态栏*/
    internal var leaveStatusBarHeight = false
    var onUiVisibleListener: UiVisibleListener? = null
    /**
     * 其他属性
     */
    private var dlnaLayout: View? = null
    private var dlnaQuitView: View? = null
    private var dlnaShown = false
    /**
     * Last position passed to updateProgress; onStateComplete reports it with realDuration, and
     * resetProgressUi sets it back to 0.
     */
    private var progressPosition: Long = 0
    private var playerListener: PlayerListener? = null
    var mOnPlayListener: PlayListener? = null
    var mOnStopTrackingTouchListener: SeekListener? = null
    var mOnPlayCompleteListener: PlayCompleteListener? = null
    var mOnFullScreenListener: FullScreenListener? = null
    /**父布局*/
    private var videoParent: ViewGroup? = null

    /**
     * Kotlin runs init blocks and property initializers in the order they are declared, so the
     * fields declared after this block (gesture helpers, playerState, screen, seekTarget, normal
     * sizes, retryCount) are not yet set while registerDlnaReceiver and initViews run.
     */
    init {
        registerDlnaReceiver()
        initViews()
    }

    /**
     * gestureHelper gets every touch from onTouchEvent and turns taps and scrolls into calls on
     * this listener.
     */
    private val gestureListener = GestureListener()
    private val gestureHelper = GestureDetectorCompat(context, gestureListener)
    /**
     * Starts as NORMAL; inside this class it changes only in onPrepared and the onState* methods.
     */
    var playerState = PlayerState.STATE_NORMAL
    var screen = ScreenType.SCREEN_NORMAL
    /**
     * -1 means no seek is pending; otherwise it holds the seek bar percentage the user let go at,
     * and updateProgress keeps the bar still until the player reports at least that value.
     */
    private var seekTarget = -1
    /**
     * CLOSE releases playback on back without leaving the page, BACK leaves the page through
     * backPress, and HIDDEN hides the back button.
     */
    internal var backStatus: BackStatus = BackStatus.CLOSE
    /**
     * -1 until showFullscreen records the inline size; showNormalScreen restores that size and
     * updateVideoViewSize uses normalHeight as the inline height.
     */
    private var normalWidth = -1
    private var normalHeight = -1
    private val screenSwitcher = OrientationHelper()
    /**
     * Only the first three errors are posted to EventNativeVideoPlayError; onStateError and
     * resetPlayer run on every error whatever the count.
     */
    private var retryCount = 3

    /**
     * initViews inflates this layout and looks up every control by id, so a replacement layout
     * from a subclass has to provide the same ids.
     */
    open val layoutRes: Int get() = R.layout.video_player_layout

    /**
     * Called once from init: inflates layoutRes into this view, binds the controls, wires the
     * click and seek listeners, then runs the subclass hook, measures the screen and starts
     * AirPlay.
     */
    fun initViews() {
        val root = inflate(mContext, layoutRes, this)
        // 播放器中使用的控件
        headerLayout = root.findViewById(R.id.player_header_layout)
        headerActionBack = root.findViewById(R.id.player_header_back)
        headerTitle = root.findViewById(R.id.player_header_title)
        controllerLayout = root.findViewById(R.id.player_controller_layout)
        videoViewLayout = root.findViewById(R.id.video_view_layout)
        actionsLayout = root.findViewById(R.id.player_controller_actions)
        volumeAdjustLayout = root.findViewById(R.id.volume_adjust_layout)
        brightnessAdjustLayout = root.findViewById(R.id.brightness_adjust_layout)
        copyrightsLayout = root.findViewById(R.id.player_copyrights_layout)
        copyrightsText = root.findViewById(R.id.player_copyrights_text)
        copyrightsMore = root.findViewById(R.id.player_copyrights_more)
        progressLayout = root.findViewById(R.id.player_progress_layout)
        progressBar = root.findViewById(R.id.player_controller_seekbar)
        currentTimeTextView = root.findViewById(R.id.player_progress_current)
        totalTimeTextView = root.findViewById(R.id.player_progress_total)
        loadingIcon = root.findViewById(R.id.video_player_loading)
        videoPoster = root.findViewById(R.id.video_player_poster)
        startButton = root.findViewById(R.id.player_controller_play)
        volumeImageView = root.findViewById(R.id.iv_volume_adjust)
        brightnessImageView = root.findViewById(R.id.iv_brightness_adjust)
        volumeTextView = root.findViewById(R.id.tv_volume_adjust)
        brightnessTextView = root.findViewById(R.id.tv_brightness_adjust)
        // 播放器操作
        actionLock = root.findViewById(R.id.player_action_lockscreen)
        headerActionBack.setOnClickListener { onBackClick() }
        startButton.setOnClickListener { setVideoPlay() }
        actionLock.setOnClickListener { toggleLock() }
        copyrightsLayout.setOnClickListener {
            if (controllerLayout.visibility == VISIBLE) {
                return@setOnClickListener
            }
            val moreContent: String? = playBean?.moreContent
            if (!moreContent.isNullOrEmpty()) {
                showCopyrightsDialog(moreContent)
            }
        }
        progressBar.setOnSeekBarChangeListener(this)
        // This runs inside init, before the properties declared after the init block and before
        // any subclass property initializers, so an override must not depend on them.
        onLayoutInflated(root)
        updateScreenSize()
        // The helper gets the view's own context when it is an Activity, and otherwise the app's
        // current activity.
        airPlayUtil = if (mContext is Activity) {
            AirPlayHelperFactory.create(mContext, false)
        } else {
            AirPlayHelperFactory.create(AppContext.instance().currentActivity(), false)
        }
        airPlayUtil?.start()
    }

    //<editor-fold desc="Public API（对外方法）">
    fun updateScreenSize() {
        // mContext must lead to an Activity with a window manager; if WindowUtils finds none, the
        // chain yields null and the !! throws.
        screenWidth = WindowUtils.getActivity(mContext)?.windowManager
            ?.let { WindowUtils.getScreenWidth(it) }!!
        screenHeight = WindowUtils.getActivity(mContext)?.windowManager
            ?.let { WindowUtils.getScreenHeight(it) }!!
        // The height is raised to the top activity's measured decor height when that is larger;
        // for example, a window height of 2200 and a decor height of 2340 give 2340, and an
        // unmeasured decor (0) keeps 2200.
        val activity = AppContext.instance().currentActivity()
        if (activity != null) {
            val topActivityHeight: Int = activity.window.decorView.measuredHeight
            screenHeight = max(screenHeight, topActivityHeight)
        }
    }

    fun isFixedBack(): Boolean = fixedBack

    fun isFixedMore(): Boolean = fixedMore

    fun isFullscreen(): Boolean = screen == ScreenType.SCREEN_FULLSCREEN

    fun isLeaveStatusBarHeight(): Boolean = leaveStatusBarHeight

    fun isScreenLock(): Boolean = screenLock

    fun isSplashPlay(): Boolean = splashPlay

    fun isTiny(): Boolean = screen == ScreenType.SCREEN_TINY

    fun isVertical(): Boolean = vertical

    /**
     * Sum of 300 ms ticks added by ProgressTimerTask while the state is PLAYING or PAUSE, set back
     * to 0 at every startPlay.
     */
    fun getRealPlayerDuration(): Long = realDuration

    fun setBackStatus(backStatus: BackStatus) {
        this.backStatus = backStatus
    }

    fun setIsFixedBack(fixedBack: Boolean) {
        this.fixedBack = fixedBack
    }

    fun setIsFixedMore(fixedMore: Boolean) {
        this.fixedMore = fixedMore
    }

    fun setIsLeaveStatusBarHeight(leaveStatusBarHeight: Boolean) {
        this.leaveStatusBarHeight = leaveStatusBarHeight
    }

    /**
     * setPlayBean sets live again from the bean, so a value set here lasts only until the next
     * non-null bean.
     */
    fun setIsLive(live: Boolean) {
        this.live = live
    }

    fun setLivePlay(live: Boolean) {
        this.live = live
    }

    /**
     * setPlayBean sets splashPlay again from the bean, so a value set here lasts only until the
     * next non-null bean.
     */
    fun setIsSplashPlay(splashPlay: Boolean) {
        this.splashPlay = splashPlay
    }

    fun setSplashPlay(splashPlay: Boolean) {
        this.splashPlay = splashPlay
    }

    /**
     * setPlayBean sets vertical again from the bean; setPlayerScale and the orientation changes
     * read it when full screen is entered or left.
     */
    fun setIsVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    fun setVideoVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    fun setPlayerListener(listener: PlayerListener) {
        playerListener = listener
    }

    /**
     * Does nothing before the first startPlay; unlike onStopTrackingTouch, it neither sets
     * seekTarget nor restores the playback speed.
     */
    fun seekTo(position: Long) {
        videoPlayer?.seekTo(position)
    }
    //</editor-fold>

    open fun onViewClick(view: View?) {
        // Only the full-screen button id is handled here; subclasses override this to handle other
        // ids.
        if (view?.id == R.id.player_action_full_screen) {
            requestFullscreen()
        }
    }

    fun requestFullscreen() {
        // Full screen is refused once playback has completed; showFullscreen itself also returns
        // early in tiny mode.
        if (playerState != PlayerState.STATE_AUTO_COMPLETE && screen != ScreenType.SCREEN_FULLSCREEN) {
            showFullscreen()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // On finger up, hides the volume or brightness overlay for the current mode (modes 0 and 1
        // match no branch) and resets the mode so the next scroll chooses again.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            setAdjustLayoutVisibility(touchMode, View.GONE)
            touchMode = 0
        }
        // Every event goes to the detector; GestureListener.onDown returns true, so the view keeps
        // receiving the rest of the gesture.
        return gestureHelper.onTouchEvent(event)
    }

    //<editor-fold desc="播放器UI控制">
    fun onBackClick() {
        // 全屏播放 需要返回到正常播放
        if (screen == ScreenType.SCREEN_FULLSCREEN) {
            // In full screen, back returns to inline playback instead of leaving the page.
            showNormalScreen()
            return
        }
        // In tiny mode back is ignored.
        if (screen == ScreenType.SCREEN_TINY) {
            return
        }
        // CLOSE releases through PlayerManager and tells the listener playback was closed, without
        // finishing the page.
        if (backStatus == BackStatus.CLOSE) {
            PlayerManager.getInstance().release(mContext)
            playerListener?.onCloseStateChanged(true)
            return
        }
        // Reached for BACK and HIDDEN; backPress acts only for BACK, so HIDDEN does nothing here.
        backPress()
    }

    /**
     * The order differs on purpose: unlocking clears screenLock before setControlsVisibility so
     * the header and controller come back, while locking hides them before setting screenLock,
     * after which setControlsVisibility would skip them.
     */
    fun toggleLock() {
        if (screenLock) {
            actionLock.setImageResource(R.drawable.player_icon_unlock)
            screenLock = false
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        } else {
            actionLock.setImageResource(R.drawable.player_icon_lock)
            setControlsVisibility(View.GONE, View.GONE, View.VISIBLE)
            screenLock = true
        }
    }

    fun showDlnaLayout() {
        // The DLNA views are looked up once; if the layout has no dlna_layout the method returns
        // before touching playback, and the next call tries the lookup again.
        if (dlnaLayout == null) {
            dlnaLayout = findViewById(R.id.dlna_layout)
            dlnaQuitView = findViewById(R.id.dlna_quit)
            if (dlnaLayout == null) {
                return
            }
            dlnaQuitView?.setOnClickListener { hideDlnaLayout() }
        }
        // Pauses a playing video; a completed one goes through setVideoPlay into startPlay and
        // plays again.
        togglePlayIfAutoComplete()
        dlnaShown = true
        dlnaLayout?.let { ViewUtils.showView(it) }
    }

    /**
     * Resumes through togglePlayIfAutoStart, which also starts or resumes a video that was already
     * NORMAL or paused before the layout appeared.
     */
    open fun hideDlnaLayout() {
        dlnaLayout?.let { ViewUtils.hideView(it) }
        dlnaShown = false
        togglePlayIfAutoStart()
    }

    /**
     * Both states make setVideoPlay act: PLAYING pauses, AUTO_COMPLETE restarts through startPlay.
     */
    fun togglePlayIfAutoComplete() {
        if (playerState == PlayerState.STATE_PLAYING ||
            playerState == PlayerState.STATE_AUTO_COMPLETE
        ) {
            setVideoPlay()
        }
    }

    /**
     * NORMAL starts through startPlay; PAUSE resumes the existing player.
     */
    fun togglePlayIfAutoStart() {
        if (playerState == PlayerState.STATE_NORMAL || playerState == PlayerState.STATE_PAUSE) {
            setVideoPlay()
        }
    }

    /**
     * Returns true when it handled back, either by leaving full screen or, for BACK with
     * pageCanBack, by releasing playback and closing an Activity context; in every other case it
     * returns false so the caller handles back itself.
     */
    fun backPress(pageCanBack: Boolean = true): Boolean {
        if (screen == ScreenType.SCREEN_FULLSCREEN) {
            showNormalScreen()
            return true
        } else if (backStatus == BackStatus.BACK && pageCanBack) {
            var ctx: Context? = mContext
            // Only one MutableContextWrapper layer is removed before the Activity check.
            if (ctx is MutableContextWrapper) ctx = ctx.baseContext

            if (ctx is Activity) {
                PlayerManager.getInstance().release(mContext)
                // A FlutterBoostActivity is closed by popping the route through the container
                // manager instead of finish.
                if (ctx is FlutterBoostActivity) {
                    AppContext.instance().getContainerManager().popRoute()
                } else {
                    ctx.finish()
                }
                return true
            }
        }
        return false
    }

    /**
     * The default reads backStatus, so showFullscreenUi can pass BACK to force the back arrow in
     * full screen without changing the stored status.
     */
    private fun setBackIcon(status: BackStatus = backStatus) {
        if (status == BackStatus.HIDDEN) {
            headerActionBack.setVisibility(GONE)
            return
        }
        headerActionBack.visibility = VISIBLE
        if (status == BackStatus.BACK) {
            headerActionBack.setImageResource(R.drawable.player_icon_back_white)
        } else {
            headerActionBack.setImageResource(R.drawable.player_icon_close_white)
        }
        // HIDDEN returns before this point, so the fixed style only applies to a visible button.
        if (fixedBack) {
            setFixedBackStyle()
        }
    }

    private fun setPlayIcon(isPlaying: Boolean) {
        @DrawableRes val icon = if (isPlaying) R.drawable.player_icon_pause
        else R.drawable.player_icon_play
        startButton.setImageResource(icon)
    }

    /**
     * The type codes are the touchMode values: 2 for volume and 3 for brightness; any other value,
     * including 0 and 1, does nothing.
     */
    fun setAdjustLayoutVisibility(type: Int, visibility: Int) {
        when (type) {
            // 音量
            2 -> volumeAdjustLayout.visibility = visibility

            // 亮度
            3 -> brightnessAdjustLayout.visibility = visibility
        }
    }

    @SuppressLint("SetTextI18n")
    fun setAdjustLevelUi(type: Int, level: Int) {
        when (type) {
            2 -> {
                volumeImageView.setImageLevel(level)
                volumeTextView.text = "$level%"
            }

            3 -> {
                brightnessImageView.setImageLevel(level)
                brightnessTextView.text = "$level%"
            }
        }
    }

    /**
     * Records the inline size and the parent before detaching the view, then hands it to the
     * orientation helper, shows the full-screen controls, applies the scale saved in
     * PlayerManager, and sets landscape and hides the system bars.
     */
    open fun showFullscreen() {
        // 判断是否是全屏播放，或者小视频播放
        if (screen == ScreenType.SCREEN_FULLSCREEN || screen == ScreenType.SCREEN_TINY) return

        screen = ScreenType.SCREEN_FULLSCREEN
        EventBus.getChannel(
            "EventPlayerShowNative",
            Boolean::class.javaPrimitiveType,
            null
        ).post(true)

        // The view must be attached to a ViewGroup here; a null or non-ViewGroup parent makes the
        // cast throw.
        videoParent = parent as ViewGroup
        // Later orientation and system bar calls, here and in showNormalScreen, use the parent's
        // context.
        mContext = videoParent!!.context

        // 记录原始宽高
        normalWidth = if (getMeasuredWidth() >= 0) measuredWidth else layoutParams.width
        normalHeight = if (getMeasuredHeight() >= 0) measuredHeight else layoutParams.height
        AppLogger.debug(
            "showFullscreen ["
                    + hashCode() + "]:"
                    + "videoLayoutWidth=" + normalWidth + ","
                    + "videoLayoutHeight=" + normalHeight
        )
        // Removed from its parent first, because a view can have only one parent when
        // screenSwitcher.enter places it.
        videoParent!!.removeView(this)
        screenSwitcher.enter(context, this)
        showFullscreenUi()
        // Reapplies the last scale kept in PlayerManager, so the chosen size carries over between
        // full-screen sessions.
        setPlayerScale(PlayerManager.getInstance().scaleSize)
        // Vertical videos keep the current orientation; all others switch to sensor landscape.
        if (!vertical) {
            WindowUtils.setOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        }
        WindowUtils.hideSystemBars(mContext)
    }

    /**
     * Acts as a play or pause toggle driven by playerState: NORMAL and AUTO_COMPLETE build a new
     * player through startPlay, PAUSE resumes and PLAYING pauses the existing one; without a bean
     * or URL it shows the empty-URL prompt.
     */
    fun setVideoPlay() {
        if (playBean != null && !TextUtils.isEmpty(playBean?.url)) {
            // Any other state, such as PREPARING or ERROR, is ignored.
            when (playerState) {
                PlayerState.STATE_NORMAL ->                 //未播放
                    // 开始播放
                {
                    startPlay()
                }

                // onStatePlaying restarts the progress and hide timers; only these two branches
                // call mOnPlayListener, so the first start through startPlay does not.
                PlayerState.STATE_PAUSE ->                 // 暂停播放
                {
                    videoPlayer?.start()
                    onStatePlaying()
                    mOnPlayListener?.onPlayStateChanged(true)
                }

                PlayerState.STATE_PLAYING ->                 //正在播放
                {
                    videoPlayer?.pause()
                    onStatePause()
                    mOnPlayListener?.onPlayStateChanged(false)
                }

                PlayerState.STATE_AUTO_COMPLETE ->                 //播放完成
                    startPlay()

                else -> {}
            }
        } else {
            PermissionSettingsGuide.show(com.zenbefen.android.lib_base.R.string.hmas_play_url_is_empty)
        }
    }

    /**
     * 全屏界面
     */
    open fun showFullscreenUi() {
        // All three controls are shown, and since screen is already FULLSCREEN here, the lock
        // button shows too.
        setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        headerActionBack.visibility = VISIBLE
        headerTitle.visibility = VISIBLE
        // BACK is passed directly, so full screen always shows the back arrow while backStatus
        // keeps its value.
        setBackIcon(BackStatus.BACK)
        mOnFullScreenListener?.onFullScreenChanged(true)
    }

    /**
     * 退出全屏，返回正常播放
     */
    open fun showNormalScreen() {
        // Reverses showFullscreen: the state and event change first, then the view leaves the
        // orientation helper and is added back to the recorded parent.
        screen = ScreenType.SCREEN_NORMAL
        EventBus.getChannel(
            "EventPlayerShowNative",
            Boolean::class.javaPrimitiveType,
            null
        ).post(false)
        screenSwitcher.exit(context, this)

        // If showFullscreen never ran, videoParent is null and the view is not added back
        // anywhere.
        if (videoParent != null) {
            var videoLayoutParams = videoParent!!.layoutParams
            if (videoLayoutParams == null) {
                videoLayoutParams =
                    ViewGroup.LayoutParams(normalWidth, normalHeight)
            }
            // Without a recorded size (either value negative), the view is re-added as
            // MATCH_PARENT.
            if (normalWidth >= 0 && normalHeight >= 0) {
                videoLayoutParams!!.width = normalWidth
                videoLayoutParams.height = normalHeight
                videoParent!!.layoutParams = videoLayoutParams
                layoutParams.width = normalWidth
                layoutParams.height = normalHeight
                videoParent!!.addView(this, layoutParams)
                AppLogger.debug(
                    "showNormalScreen ["
                            + hashCode() + "]:"
                            + "videoLayoutWidth=" + normalWidth + ","
                            + "videoLayoutHeight=" + normalHeight
                )
            } else {
                videoParent!!.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        // The lock button is hidden, the title goes away and the back icon is taken from
        // backStatus again.
        hideFullscreenUi()
        // With screen already NORMAL, the default scale leads to updateVideoViewSize, and the
        // stored full-screen scale stays in PlayerManager.
        setPlayerScale()
        // Portrait is restored only for non-vertical videos, matching the landscape switch in
        // showFullscreen.
        if (!vertical) {
            WindowUtils.setOrientation(mContext, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        WindowUtils.showSystemBars(mContext)
    }

    /**
     * 退出全屏到原本的位置
     */
    open fun hideFullscreenUi() {
        // The lock argument is GONE, and setControlsVisibility hides the lock button anyway
        // outside full screen.
        setControlsVisibility(View.VISIBLE, View.VISIBLE, View.GONE)
        headerTitle.visibility = GONE
        setBackIcon()
        mOnFullScreenListener?.onFullScreenChanged(false)
    }

    /**
     * 设置全屏的大小
     */
    fun setPlayerScale(scaleSize: ScaleSize = ScaleSize.SCALE_SIZE_100) {
        // In full screen, maps the scale to a fraction, saves the choice in PlayerManager and
        // sizes the texture view from the video's aspect ratio; outside full screen it defers to
        // updateVideoViewSize. For example, a non-vertical 1920x1080 video at 75% with screenWidth
        // 1080 gives a height of 810 and a width of 1920 * 810 / 1080 = 1440.
        if (videoWidth <= 0 || videoHeight <= 0)
            return
        var scaleHeight: Int
        var scaleWidth: Int
        val scaleValue: Double
        // 全屏播放
        if (screen == ScreenType.SCREEN_FULLSCREEN) {
            // FULL is encoded as -1 so the later branches can tell it apart with scaleValue > 0.
            when (scaleSize) {
                ScaleSize.SCALE_SIZE_50 -> {
                    scaleValue = 0.5
                    PlayerManager.getInstance().scaleSize = ScaleSize.SCALE_SIZE_50
                }

                ScaleSize.SCALE_SIZE_75 -> {
                    scaleValue = 0.75
                    PlayerManager.getInstance().scaleSize = ScaleSize.SCALE_SIZE_75
                }

                ScaleSize.SCALE_SIZE_FULL -> {
                    scaleValue = -1.0
                    PlayerManager.getInstance().scaleSize = ScaleSize.SCALE_SIZE_FULL
                }

                else -> {
                    scaleValue = 1.0
                    PlayerManager.getInstance().scaleSize = ScaleSize.SCALE_SIZE_100
                }
            }
            // For vertical videos the fraction applies to the screen width; for example, a
            // 720x1280 video at 100% with screenWidth 1080 gets 1080 x 1920.
            if (vertical) {
                if (scaleValue > 0) {
                    scaleWidth = (screenWidth * scaleValue).toInt()
                    scaleHeight = videoHeight * scaleWidth / videoWidth
                    if (DeviceUtils.isTablet(context)) {
                        if (videoHeight > videoWidth) {
                            scaleHeight = (screenHeight * scaleValue).toInt()
                            scaleWidth = videoWidth * scaleHeight / videoHeight
                        } else {
                            scaleWidth = (screenWidth * scaleValue).toInt()
                            scaleHeight = videoHeight * scaleWidth / videoWidth
                        }
                    }
                } else {
                    scaleWidth = screenWidth
                    scaleHeight = screenHeight
                }
            } else {
                // Non-vertical videos play in landscape, so the stored screenWidth is used as the
                // available height and the width follows the video's aspect ratio.
                if (scaleValue > 0) {
                    scaleHeight = (screenWidth * scaleValue).toInt()
                    scaleWidth = videoWidth * scaleHeight / videoHeight
                    // On tablets a video wider than it is tall fits by screenHeight as the width,
                    // while a taller one keeps the height-first size.
                    if (DeviceUtils.isTablet(context)) {
                        if (videoHeight > videoWidth) {
                            scaleHeight = (screenWidth * scaleValue).toInt()
                            scaleWidth = videoWidth * scaleHeight / videoHeight
                        } else {
                            scaleWidth = (screenHeight * scaleValue).toInt()
                            scaleHeight = videoHeight * scaleWidth / videoWidth
                        }
                    }
                } else {
                    // FULL fills the swapped screen dimensions and ignores the video's aspect
                    // ratio.
                    scaleWidth = screenHeight
                    scaleHeight = screenWidth
                }
            }
            // Without a texture view nothing is resized, but the chosen scale has already been
            // saved.
            if (textureView != null) {
                var videoLayoutParams = textureView!!.layoutParams
                if (videoLayoutParams == null) {
                    videoLayoutParams = RelativeLayout.LayoutParams(
                        scaleWidth, scaleHeight
                    )
                }
                videoLayoutParams!!.width = scaleWidth
                videoLayoutParams.height = scaleHeight
                textureView!!.layoutParams = videoLayoutParams
                AppLogger.debug("setPlayerScale:width=$scaleWidth,height=$scaleHeight")
            }
        } else {
            updateVideoViewSize()
        }
    }

    open fun setScreenPlay(playBean: PlayBean) {
        headerTitle.text = playBean.title
        val poster = playBean.posterUrl
        if (!TextUtils.isEmpty(poster)) {
            ImageLoader.load(mContext, poster, videoPoster)
            videoPoster.visibility = VISIBLE
        } else {
            videoPoster.visibility = GONE
        }
        // INVISIBLE rather than GONE keeps the space of the progress row in the controller layout.
        if (live) {
            progressLayout.visibility = INVISIBLE
        } else {
            progressLayout.visibility = VISIBLE
        }
        if (splashPlay) {
            setControlsVisibility(View.GONE, View.GONE, View.GONE)
            // This stores HIDDEN in backStatus, so setBackIcon hides the button and onBackClick
            // sends later taps to backPress.
            setBackStatus(BackStatus.HIDDEN)
            loadingIcon.visibility = GONE
        }
        setBackIcon()
        // The "more" arrow shows only when the bean also has moreContent, which matches the tap
        // check in initViews.
        val copyright: String? = playBean.copyrights
        if (!copyright.isNullOrEmpty()) {
            ViewUtils.showView(copyrightsLayout)
            copyrightsText.text = playBean.copyrights
            val moreContent = playBean.moreContent
            if (moreContent.isNullOrEmpty()) ViewUtils.hideView(copyrightsMore)
            else ViewUtils.showView(copyrightsMore)
        } else {
            ViewUtils.hideView(copyrightsLayout)
        }
    }

    fun showCopyrightsDialog(content: String) {
        // Dragging is disabled, so only the close and confirm buttons (and the dialog's own
        // dismiss handling) close the sheet.
        val dialog = BottomSheetDialog(mContext)
        val behavior = dialog.behavior
        behavior.isDraggable = false
        // 初始化布局
        val root = inflate(
            mContext,
            R.layout.player_bottom_dialog_copyrights,
            null
        )
        dialog.setContentView(root)
        val textView = root.findViewById<TextView>(R.id.dialog_content_text)
        // The content is parsed as HTML, using the one-argument form before API 24 and legacy mode
        // from API 24 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            textView.text = Html.fromHtml(content)
        } else {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))
        }

        // 初始化按钮
        root.findViewById<View>(R.id.dialog_close).setOnClickListener { dialog.dismiss() }
        root.findViewById<View>(R.id.dialog_btn_confirm).setOnClickListener { dialog.dismiss() }

        // 将设计 bottom sheet 的背景设置为透明色，如果有圆角的话，就有了圆角效果
        val parent = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        // The sheet container becomes transparent so the inflated layout's own background,
        // including any rounded corners, shows through.
        parent?.setBackgroundResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * 设置顶部、控制栏、锁屏按钮的可见性
     */
    open fun setControlsVisibility(
        header: Int,
        controller: Int,
        lock: Int
    ) {
        // The lock button depends only on the screen mode and the lock argument, so it stays
        // usable while the controls are locked.
        if (screen == ScreenType.SCREEN_FULLSCREEN) actionLock.visibility = lock
        else actionLock.visibility = GONE
        // While locked, header and controller keep their current visibility.
        if (!screenLock) {
            headerLayout.visibility = header
            controllerLayout.visibility = controller
            val copyright: String? = playBean?.copyrights
            if (!copyright.isNullOrEmpty()) copyrightsLayout.visibility = VISIBLE
        }
    }

    fun toggleControls() {
        // Both GONE and INVISIBLE count as hidden, so a hidden controller is shown and the hide is
        // scheduled again.
        if (controllerLayout.visibility != GONE && controllerLayout.visibility != INVISIBLE) {
            setControlsVisibility(View.GONE, View.GONE, View.GONE)
            onUiVisibleListener?.onVisibilityChanged(false)
        } else {
            setControlsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE)
            onUiVisibleListener?.onVisibilityChanged(true)
            scheduleHideControls()
        }
    }

    fun hideUiNow() {
        // Controls are not auto-hidden before playback starts, after an error or after completion,
        // so they stay up while nothing plays.
        if (playerState != PlayerState.STATE_NORMAL &&
            playerState != PlayerState.STATE_ERROR &&
            playerState != PlayerState.STATE_AUTO_COMPLETE
        ) {
            onUiVisibleListener?.onVisibilityChanged(false)
            // HideControlsTask calls this on the Timer thread, so the view change is posted to the
            // main thread, while the listener is called on whatever thread calls this method.
            post { setControlsVisibility(View.GONE, View.GONE, View.GONE) }
        }
    }

    fun scheduleHideControls() {
        // Cancelling first leaves at most one pending hide, so each interaction restarts the 2.5 s
        // countdown.
        cancelHideTimer()
        hideTimer = Timer()
        hideTask = HideControlsTask()
        hideTimer?.schedule(hideTask, 2500)
    }

    /**
     * Runs once on the hide Timer's own thread; the thread switch happens in hideUiNow.
     */
    inner class HideControlsTask : TimerTask() {
        override fun run() {
            hideUiNow()
        }
    }

    fun cancelHideTimer() {
        hideTimer?.cancel()
        hideTask?.cancel()
    }

    /**
     * 更新视频尺寸
     */
    fun updateVideoViewSize() {
        // Inline sizing: full screen width, with the height recorded before full screen or else
        // the view's measured height; a video taller than it is wide is narrowed to keep its
        // aspect ratio, for example 720x1280 at height 600 gives a width of 720 * 600 / 1280 =
        // 337.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val view: TextureView = textureView ?: return
        var viewWidth = screenWidth
        var viewHeight = normalHeight
        if (viewHeight < 0) viewHeight = view.measuredHeight
        if (videoHeight > videoWidth) viewWidth = videoWidth * viewHeight / videoHeight

        // addTextureView always gives the view layout params, so they are present here.
        val videoLayoutParams = textureView!!.layoutParams
        videoLayoutParams.width = viewWidth
        videoLayoutParams.height = viewHeight
        textureView!!.layoutParams = videoLayoutParams
        AppLogger.debug("setVideoViewSize:width=$viewWidth,height=$viewHeight")
    }

    // 继承者可以覆盖
    open fun onLayoutInflated(rootView: View) {}
    //</editor-fold>

    //<editor-fold desc="OverRide">
    override fun onVideoSizeChanged(width: Int, height: Int) {
        // Stores the size every setPlayerScale and updateVideoViewSize call needs, then resizes
        // for inline playback.
        AppLogger.debug("onVideoSizeChanged:width=$width;height=$height")
        videoWidth = width
        videoHeight = height
        updateVideoViewSize()
    }

    /**
     * Playback starts as soon as the player is prepared, so PREPARED is only a passing state.
     */
    override fun onPrepared() {
        AppLogger.debug("onPrepared  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_PREPARED
        videoPlayer?.start()
        onStatePlaying()
    }

    override fun onRenderStart() {}

    override fun onInfo(what: Int, msg: String) {
        // Only code 10001 is handled, and its message must be an integer string or toInt throws
        // NumberFormatException.
        if (what == 10001) {
            rotationDegrees = msg.toInt()
            PlayerSwitchHelper.switchToPlayer(
                mContext,
                this,
                textureView,
                rotationDegrees,
                false
            )
        }
    }

    override fun onError(what: Int, msg: String) {
        AppLogger.debug("onError $what - $msg")
        // The counter is not reset anywhere in this class, so only the first three errors in the
        // view's life reach the event channel.
        if (retryCount > 0) {
            EventBus.getChannel("EventNativeVideoPlayError", Map::class.java, null)
                .post(mapOf("what" to what, "msg" to msg))
            retryCount--
        }
        // The error state is set before resetPlayer releases the player, and resetPlayer does not
        // change playerState, so it stays ERROR.
        onStateError(what, msg)
        resetPlayer()
    }

    override fun onAutoCompletion() {
        AppLogger.debug("onAutoCompletion  [" + hashCode() + "] ")
        // Leaves full screen first so the completed state is shown inline.
        if (screen == ScreenType.SCREEN_FULLSCREEN) showNormalScreen()
        setPlayIcon(false)
        cancelProgressTimer()
        onStateComplete()
        // The player is released; playing again from AUTO_COMPLETE goes through startPlay, which
        // creates a new one.
        videoPlayer?.release()
        val window = WindowUtils.getWindow(mContext)

        //清除屏幕常亮
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Dragging only updates the time label; the seek itself happens in onStopTrackingTouch.
        // For example, progress 25 of a 200000 ms video shows 50000 ms.
        if (fromUser) {
            val duration = duration
            currentTimeTextView.text = TimeFormatter.formatTime(progress * duration / 100)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        AppLogger.debug("Progress onStartTrackingTouch [" + hashCode() + "] ")
        // Both timers stop so progress ticks do not move the bar under the finger and the controls
        // do not hide mid-drag.
        cancelProgressTimer()
        cancelHideTimer()
        // Every ancestor is told not to intercept, so scrolling parents cannot take over the drag.
        var parent: ViewParent? = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
            parent = parent.parent
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        AppLogger.debug("Progress onStopTrackingTouch [" + hashCode() + "] ")
        // The timer restarts even when no seek follows, and the ancestors get touch interception
        // back.
        startProgressTimer()
        var parent: ViewParent? = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false)
            parent = parent.parent
        }
        // Seeking happens only with a live player in PLAYING or PAUSE.
        if (playerState != PlayerState.STATE_PLAYING &&
            playerState != PlayerState.STATE_PAUSE
        ) return

        // For example, progress 40 of a 90000 ms video seeks to 36000 ms; seekTarget then holds
        // the bar at 40 until the player reports at least that much.
        val seekToMs = seekBar!!.progress * duration / 100
        seekTarget = seekBar.progress
        // The speed is read before seeking and written again afterwards if it is not 1x, to keep
        // the chosen speed after the seek.
        val speedValue = videoPlayer?.speed
        videoPlayer?.seekTo(seekToMs)
        if (speedValue != null && speedValue != 1f) {
            videoPlayer?.speed = speedValue
        }
        AppLogger.debug("Progress seekTo $seekToMs [" + hashCode() + "] ")
        scheduleHideControls()
        // The listener gets whole seconds by integer division, 36 for 36000 ms, together with the
        // formatted time.
        mOnStopTrackingTouchListener?.onSeekTo(
            (seekToMs / 1000),
            TimeFormatter.formatTime(seekToMs)
        )
    }
    //</editor-fold>

    //<editor-fold desc="播放控制">
    fun setPlayBean(playBean: PlayBean?) {
        // Stores the bean and takes live, vertical and splashPlay from it; a null bean keeps the
        // earlier flags. Playback does not start here.
        this.playBean = playBean
        if (playBean != null) {
            live = playBean.isLive
            vertical = playBean.isVertical
            splashPlay = playBean.isSplashPlay
        }
        // When the controller is already showing, the listener is told on the next frame, after
        // the caller has finished its setup.
        if (controllerLayout.visibility != GONE
            && controllerLayout.visibility != INVISIBLE
        ) {
            post { onUiVisibleListener?.onVisibilityChanged(true) }
        }
    }

    fun switchPlayBean(bean: PlayBean?) {
        // Only works once a player exists, that is after the first startPlay; a null bean is
        // ignored.
        if (videoPlayer != null && bean != null) {
            setPlayBean(bean)
            startPlay()
        }
    }

    fun restartPlay() {
        // Setting NORMAL first shows the poster and stops the progress timer before the new player
        // is built.
        onStateNormal()
        startPlay()
    }

    fun startPlay() {
        // realDuration is cleared before the URL check, so even a call that returns early resets
        // it.
        realDuration = 0
        val bean = playBean?.takeIf { !TextUtils.isEmpty(it.url) } ?: return
        onStatePreparing()
        // The old player is released before the new one replaces it.
        videoPlayer?.release()
        videoPlayer = VideoPlayerIjk(this)
        (videoPlayer as VideoPlayerIjk).setDataSource(bean.url)
        (videoPlayer as VideoPlayerIjk).setEventListener(this)
        // addTextureView uses videoPlayer as the surface listener, so it must run after the new
        // player is assigned.
        addTextureView()
        setScreenPlay(bean)
        PlayerManager.getInstance().attach(mContext, this)
    }

    fun startProgressTimer() {
        AppLogger.debug("startProgressTimer:  [" + hashCode() + "] ")
        cancelProgressTimer()
        progressTimer = Timer()
        progressTask = ProgressTimerTask()
        // The first tick runs immediately and the rest every 300 ms, which is the step
        // ProgressTimerTask adds to realDuration.
        progressTimer!!.schedule(progressTask, 0, 300)
    }

    fun cancelProgressTimer() {
        progressTimer?.cancel()
        progressTask?.cancel()
    }

    fun updateProgress(progress: Int, position: Long, duration: Long) {
        progressPosition = position
        // While a seek is pending, reports below the target are dropped whole; the first report at
        // or past it clears the target and updates only the labels, and the bar follows again from
        // the next tick.
        if (seekTarget != -1) {
            if (seekTarget > progress) return
            seekTarget = -1
        } else {
            progressBar.progress = progress
        }
        // A position of 0 leaves the current-time label as it was.
        if (position != 0L) {
            currentTimeTextView.text = TimeFormatter.formatTime(position)
        }
        totalTimeTextView.text = TimeFormatter.formatTime(duration)
    }

    inner class ProgressTimerTask : TimerTask() {
        override fun run() {
            // The state is checked on the Timer thread and the position is read later on the main
            // thread; ticks in other states change nothing, not even realDuration.
            if (playerState == PlayerState.STATE_PLAYING ||
                playerState == PlayerState.STATE_PAUSE
            ) {
                post {
                    val position = currentPosition
                    val duration = duration
                    // A duration of 0 is divided as 1 to avoid dividing by zero; for example,
                    // 30000 of 120000 ms gives 25.
                    updateProgress(
                        (100 * position / (if (duration == 0L) 1L else duration)).toInt(),
                        position,
                        duration
                    )
                    // Paused ticks are counted too, so this measures time spent in PLAYING or
                    // PAUSE.
                    realDuration += 300
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="内部类 业务逻辑">
    fun registerDlnaReceiver() {
        // Listens for the DLNA state-change action; the priority only matters for ordered
        // broadcasts.
        val filter = IntentFilter().apply {
            addAction("android.hoge.dlna.state.change")
            priority = 1000
        }
        val receiver = DLNAReceiver()
        dlnaReceiver = receiver
        // Registered during construction and again on each attach after a detach.
        mContext.registerReceiver(receiver, filter)
    }

    fun unregisterDlnaReceiver() {
        // Any exception from unregistering is ignored; on success the field is cleared so the next
        // attach registers again.
        try {
            dlnaReceiver?.let { receiver ->
                mContext.unregisterReceiver(receiver)
                dlnaReceiver = null
            }
        } catch (_: Exception) {
        }
    }

    inner class DLNAReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast whose path is another URL is ignored; one with no path applies to
            // whatever is playing.
            if (TextUtils.equals(intent.action, "android.hoge.dlna.state.change")) {
                val state = intent.getIntExtra("state", 0)
                val path = intent.getStringExtra("path")
                if (path != null && playBean?.url != path) return
                // Only state 1 does anything, showing the DLNA layout; no state here hides it.
                if (state == 1) showDlnaLayout()
            }
        }
    }

    //<editor-fold desc="内部类事件处理">
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on down is what lets the detector go on to report taps, double taps and
         * scrolls.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap toggles play and pause unless the screen is locked or splash mode is
            // on.
            if (!isScreenLock() && !isSplashPlay()) {
                setVideoPlay()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Single taps toggle the controls even while locked; then setControlsVisibility only
            // changes the lock button.
            if (!isSplashPlay()) {
                toggleControls()
            }
            return super.onSingleTapConfirmed(e)
        }

        override fun onScroll(
            downEvent: MotionEvent, currentEvent: MotionEvent,
            distanceX: Float, distanceY: Float
        ): Boolean {
            // Volume and brightness gestures work only in unlocked full screen.
            if (!isScreenLock() && screen == ScreenType.SCREEN_FULLSCREEN) {
                val oldX = downEvent.x
                val oldY = downEvent.y
                when (touchMode) {
                    // The first scroll event picks the mode. Horizontal movement sets 1, which no
                    // branch handles. Vertical movement that started in the right two fifths picks
                    // volume, and in the left two fifths brightness. A start in the middle fifth
                    // leaves the mode at 0, so later events choose again. For example, at width
                    // 1000 a touch down at x = 700 is past 600 and picks volume.
                    0 -> if (abs(distanceX) >= abs(distanceY)) {
                        //横向滑动
                        touchMode = 1
                    } else {
                        //上下
                        if (oldX > videoViewLayout.width * 3.0 / 5) {
                            touchMode = 2
                            //音量
                            setAdjustLayoutVisibility(2, View.VISIBLE)
                        } else if (oldX < videoViewLayout.width * 2.0 / 5) {
                            touchMode = 3
                            //亮度
                            setAdjustLayoutVisibility(3, View.VISIBLE)
                        }
                    }

                    // Each scroll event moves brightness by at most one step within 0..255;
                    // distanceY is the previous Y minus the current Y, so moving up raises it, and
                    // movements within 1 px change nothing.
                    3 -> {
                        val manager = PlayerManager.getInstance()
                        var currentBrightness: Int = manager.getBrightness(mContext)
                        if (distanceY > 1.0f) {
                            if (currentBrightness < 255)
                                currentBrightness++
                        } else if (distanceY < -1.0f) {
                            if (currentBrightness > 0)
                                currentBrightness -= 1
                        }
                        manager.setBrightness(mContext, currentBrightness)
                        // Shown as a percentage; for example, 128 gives 128 / 255 * 100 = 50.
                        setAdjustLevelUi(3, (currentBrightness.toFloat() / 255 * 100).toInt())
                    }

                    // Same one-step rule as brightness, kept between 0 and the stream's maximum
                    // volume.
                    2 -> {
                        val manager = PlayerManager.getInstance()
                        val maxVolume: Int = manager.getMaxVolume(mContext)
                        var currentVolume: Int = manager.getVolume(mContext)
                        if (distanceY > 1.0f) {
                            if (currentVolume < maxVolume)
                                currentVolume++
                        } else if (distanceY < -1.0f) {
                            if (currentVolume > 0)
                                currentVolume--
                        }
                        manager.setVolume(mContext, currentVolume)
                        // For example, volume 7 of 15 shows 46%.
                        setAdjustLevelUi(2, (currentVolume.toFloat() / maxVolume * 100).toInt())
                    }
                }
            }
            // Returning false leaves the scroll unconsumed.
            return false
        }
    }
    //</editor-fold>

    internal fun setFixedBackStyle(isFixed: Boolean = true) {
        // Runs on the main thread: fixed adds a 7 dp start margin and the circular shadow
        // background, and false removes both; the margin changes only under ConstraintLayout
        // params.
        MainThreadExecutor.post {
            val view = headerActionBack
            val params = view.layoutParams
            if (params is ConstraintLayout.LayoutParams) {
                params.marginStart = if (isFixed) {
                    ViewUtils.dpToPx(7).toInt()
                } else {
                    0
                }
                view.layoutParams = params
            }
            view.background = if (isFixed) {
                ResourcesCompat.getDrawable(
                    view.resources,
                    R.drawable.player_back_circle_shadow,
                    null,
                )
            } else {
                null
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="播放状态（UI 由本类管理）">
    open fun onStateComplete() {
        AppLogger.debug("onStateComplete  [" + hashCode() + "] ")
        // The listener is called before the state changes, with the ticked time and the last
        // position seen by updateProgress.
        mOnPlayCompleteListener?.onPlayComplete(realDuration, progressPosition)
        playerState = PlayerState.STATE_AUTO_COMPLETE
        cancelProgressTimer()
        setPlayIcon(false)
        // The bar is forced to the end, and the current-time label copies the total, whatever the
        // last tick showed.
        progressBar.progress = 100
        currentTimeTextView.text = totalTimeTextView.text
        videoPoster.visibility = VISIBLE
        playerListener?.onComplete()
    }

    /**
     * Runs on first start and on resume: it hides the loading icon and poster and restarts both
     * timers.
     */
    open fun onStatePlaying() {
        AppLogger.debug("onStatePlaying  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_PLAYING
        loadingIcon.visibility = GONE
        // INVISIBLE rather than GONE keeps the poster's place in the layout.
        videoPoster.visibility = INVISIBLE
        setPlayIcon(true)
        startProgressTimer()
        scheduleHideControls()
        PlayerManager.getInstance().onPlaybackStarted()
        playerListener?.onPlaying()
    }

    open fun onStatePause() {
        AppLogger.debug("onStatePause  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_PAUSE
        setPlayIcon(false)
        // The progress timer keeps running while paused, so the labels stay current and
        // realDuration keeps growing.
        startProgressTimer()
    }

    /**
     * Used by restartPlay; it does not release the player, which startPlay does next.
     */
    fun onStateNormal() {
        AppLogger.debug("onStateNormal  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_NORMAL
        setPlayIcon(false)
        cancelProgressTimer()
        videoPoster.visibility = VISIBLE
    }

    /**
     * Entered at the start of every startPlay, before the new player exists.
     */
    fun onStatePreparing() {
        AppLogger.debug("onStatePreparing  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_PREPARING
        if (splashPlay) {
            loadingIcon.visibility = VISIBLE
        }
        // The loading icon is shown in every case, splash or not.
        loadingIcon.visibility = VISIBLE
        setPlayIcon(false)
        resetProgressUi()
        playerListener?.onPreparing()
    }

    /**
     * Stops the progress ticks and reports the code and message; releasing the player is left to
     * resetPlayer.
     */
    fun onStateError(errorCode: Int, errorMsg: String) {
        AppLogger.debug("onStateError  [" + hashCode() + "] ")
        playerState = PlayerState.STATE_ERROR
        setPlayIcon(false)
        cancelProgressTimer()
        playerListener?.onError(errorCode, errorMsg)
    }

    /**
     * Buffering shows as secondary progress on the same seek bar.
     */
    override fun setBufferProgress(bufferProgress: Int) {
        progressBar.secondaryProgress = bufferProgress
    }

    /**
     * Does nothing without a player; otherwise it reports playback as not closed, clears the
     * progress UI and the texture view, drops keep-screen-on and releases the player.
     */
    open fun resetPlayer() {
        if (videoPlayer != null) {
            AppLogger.debug("reset  [" + hashCode() + "] ")
            playerListener?.onCloseStateChanged(false)
            cancelProgressTimer()
            resetProgressUi()
            // The textureView field still holds the removed view; addTextureView removes and
            // replaces it on the next startPlay.
            videoViewLayout.removeAllViews()
            val window = WindowUtils.getWindow(mContext)

            //清除屏幕常亮
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            videoPlayer!!.release()
        }
    }
    //</editor-fold>

    //<editor-fold desc="普通方法">
    /**
     * 恢复 progressbar / 时间 到初始状态，
     * 用于 [.onStatePreparing] 和 [.resetPlayer]
     */
    fun resetProgressUi() {
        // Also clears progressPosition, so a completion right after a reset reports position 0.
        progressPosition = 0
        progressBar.progress = 0
        progressBar.secondaryProgress = 0
        currentTimeTextView.text = TimeFormatter.formatTime(0L)
        totalTimeTextView.text = TimeFormatter.formatTime(0L)
    }

    /**
     * Builds a new full-size, centered TextureView for the current player; the previous one is
     * removed first.
     */
    fun addTextureView() {
        if (textureView != null) {
            videoViewLayout.removeView(textureView)
        }
        // The view is created from the application context, not the Activity.
        textureView = TextureView(context.applicationContext)
        // The player listens for surface events, so it has to be assigned before this call.
        textureView!!.surfaceTextureListener = videoPlayer
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Centered, so a size smaller than the container set by setPlayerScale or
        // updateVideoViewSize stays in the middle.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        videoViewLayout.addView(textureView, layoutParams)
    }

    /**
     * On the first attach the receiver registered in init is still set, so the null check skips
     * it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving to or from full screen detaches the view, which stops both.
        if (dlnaReceiver == null) {
            registerDlnaReceiver()
            airPlayUtil?.start()
        }
    }

    /**
     * Both the DLNA receiver and AirPlay stop here and start again in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterDlnaReceiver()
        airPlayUtil?.stop()
    }

    fun setVideoUrl(url: String) {
        playBean = PlayBean(url)
        setPlayBean(playBean)
    }
    //</editor-fold>

    interface PlayListener {
        /**
         * Called only from the pause and resume branches of setVideoPlay.
         */
        fun onPlayStateChanged(isPlaying: Boolean)
    }

    interface FullScreenListener {
        /**
         * Fired by showFullscreenUi with true and by hideFullscreenUi with false.
         */
        fun onFullScreenChanged(isFullScreen: Boolean)
    }

    interface SeekListener {
        /**
         * seconds is the seek target in whole seconds; time is the same point in formatted form.
         */
        fun onSeekTo(seconds: Long, time: String)
    }

    interface PlayCompleteListener {
        /**
         * realDuration is the ticked play and pause time in ms; position is the last position seen
         * by updateProgress.
         */
        fun onPlayComplete(realDuration: Long, position: Long)
    }
}

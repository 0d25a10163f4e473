/*
 * Gives activities a common base that ties a data-binding layout to a ViewModel in onCreate, then
 * may pad for the navigation bar and show a floating window from float_window_simple_circle when
 * the main JSON model asks for one on the main tab. The order of creation matters: viewModel is
 * fetched before onPreCreate, and initBinding runs before initView, so subclasses can use both in
 * initView. Intent extras supply a page sign and a custom-parameter map, and that map also picks
 * the exit transition in finish. When a subclass enables it, a PathObserver check starts on every
 * resume and stops on every pause. The overlay-permission result goes to the listeners stored by
 * setOnDialogListener.
 */
package com.zenbefen.android.lib_architecture.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter

import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.model.pageFloatingItem
import com.zenbefen.android.lib_architecture.model.pageFloatingItemItem
import com.zenbefen.android.lib_architecture.model.pageFloatingActive
import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_base.base.BaseActivity

import jc.ActivityResultHelper

import nc.ResourcesHelper
import nc.ParamsParser
import nc.toStringValue
import nc.AppConfig

import xc.PathObserver
import xc.WindowUtils
import xc.DensityUtil

import logging.AppLogger
import be.OutlinkNavigator
import ld.OverlayPermissionHelper
import lb.ResultCallbackDispatcher
import rc.PageTransitionHelper

/**
 * T is the generated binding for getLayoutId's layout and V the class returned by
 * getViewModelClass; both lateinit fields can be read only after onCreate has passed the
 * ViewModelProvider call and initBinding.
 */
abstract class BaseMvvmActivity<T : ViewDataBinding, V : ViewModel> : BaseActivity(), PathObserver.Listener {
    lateinit var binding: T
    lateinit var viewModel: V

    /**
     * Read lazily, once, from the intent; it stays null when the extra is absent, and a subclass
     * override replaces it for every later reader.
     */
    open val pageSign: String? by lazy {
        intent?.getStringExtra("hmas_page_sign")
    }

    /**
     * Parsed on first access from the custom-parameter extra; finish reads its pageTransition
     * entry before falling back to a plain extra of that name.
     */
    val customParameters: Map<String, Any?> by lazy {
        ParamsParser.parseCustomParameter(intent?.getStringExtra("hmas_page_custom_parameter"))
    }

    private val pageParams: Map<String, Any?> by lazy {
        ParamsParser.parsePageSign(pageSign)
    }

    /**
     * Created on the first startOverlayCheck and reused afterwards; while it is null,
     * stopOverlayCheck does nothing.
     */
    private var floatWindowHelper: PathObserver? = null
    /**
     * Stored by setOnDialogListener and invoked from onActivityResult when the overlay-permission
     * request returns.
     */
    private var onGrantedListener: (()-> Unit)? = null
    private var onDeniedListener: (()-> Unit)? = null
    /**
     * Makes registerFloatCallback run on the first onResume only, not when the user comes back to
     * the page.
     */
    private var isFirstResume = true



    abstract fun getLayoutId(): Int
    /**
     * Each entry maps a binding variable id to its value; initBinding applies them after the
     * content view is set.
     */
    open fun getBindingVariables(): Map<Int, Any?> = emptyMap()
    abstract fun getViewModelClass(): Class<V>
    /**
     * Runs after viewModel is assigned but before the layout is inflated, so binding must not be
     * touched here.
     */
    open fun onPreCreate() {}
    abstract fun initView()
    /**
     * When true, onCreate adds the navigation bar height to the root view's bottom padding, but
     * only if a navigation bar exists.
     */
    open fun shouldPadNavigationBar(): Boolean {
        return true
    }

    /**
     * The transition name is turned into a string, and the enter/exit pair that
     * PageTransitionHelper returns is applied after super.finish; with no transition value the
     * default animation stays.
     */
    override fun finish() {
        super.finish()
        val transition = customParameters["pageTransition"] ?: intent?.getStringExtra("pageTransition")
        transition?.let {
            val anims = PageTransitionHelper.getTransitionAnims(it.toStringValue(), false)
            overridePendingTransition(anims["enterAnim"]!!, anims["exitAnim"]!!)
        }
    }

    /**
     * Making this activity the lifecycle owner lets LiveData bound in the layout update it;
     * variables are pushed only after the view exists.
     */
    fun initBinding() {
        binding = DataBindingUtil.setContentView<T>(this, getLayoutId())
        binding.lifecycleOwner = this
        getBindingVariables().forEach { binding.setVariable(it.key, it.value) }
    }

    /**
     * ResourcesHelper.adjust runs on every lookup, so its adjustment is applied again on each
     * call.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        ResourcesHelper.adjust(resources)
        return resources
    }

    /**
     * Called once, from the first onResume; an override that skips super never reaches
     * AppFramework.onFirstResume.
     */
    open fun registerFloatCallback() {
        AppFramework.onFirstResume(this)
    }

    /**
     * When an override returns true, onResume starts the overlay check and onPause stops it.
     */
    open fun isFloatWindowEnabled(): Boolean {
        return false
    }

    @SuppressLint("WrongConstant")
    fun showFloatingWindow(pageFloatingItem: pageFloatingItem) {
        val action = pageFloatingItem.action
        val sizeDm = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(sizeDm)
        val tabbarConfig = AppConfig.getTabbar()!!
        // 浮窗底部预留高度（含tabbar）
        val height = 15 + 9 + 30 + tabbarConfig.base.height + tabbarConfig.base.bumpHeight
        val positionHeight = DensityUtil.dp2px(height)
        // Each flag sits in a one-element array, so the touch lambda, the click listeners and
        // toggleFloatLayout read and change the same element; all start true, which matches the
        // initial bottom-end gravity.
        val switchIsClose = BooleanArray(1) {true} // true 收起 false 展开
        val switchIsBottom = BooleanArray(1) {true} // 记录是否在屏幕下方
        val switchIsRight = BooleanArray(1) {true} // 记录是否在屏幕右方
        val builder = rb.a_2.a(this)
            .k("tag")
            .g(Gravity.BOTTOM or Gravity.END, -DensityUtil.dp2px(15), -DensityUtil.dp2px(9) - positionHeight)
        builder.j(vb.a_2.CURRENT_ACTIVITY)
            .f(true)
            .d(null)
            .i(Gravity.END or Gravity.BOTTOM)
        builder.b {
            a { _, _, _ -> }
            m { }
            l { }
            b { }
            // When the finger lifts or the touch is cancelled, the raw point is compared with the
            // screen midlines; on a 1080x2340 screen, lifting at (300, 1500) gives bottom true and
            // right false, so START or BOTTOM is passed to builder.i.
            n { view, event ->
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    switchIsBottom[0] = event.rawY >= (sizeDm.heightPixels / 2)
                    switchIsRight[0] = event.rawX >= (sizeDm.widthPixels / 2)
                    if (switchIsBottom[0]) {
                        if (switchIsRight[0]) {builder.i(Gravity.END or Gravity.BOTTOM)} else {builder.i(Gravity.START or Gravity.BOTTOM)}
                    } else {
                        if (switchIsRight[0]) {builder.i(Gravity.END or Gravity.TOP)} else {builder.i(Gravity.START or Gravity.TOP)}
                    }
                }
            }
            c { _, _ -> }
            d { }
        }.e(0, 0, sizeDm.widthPixels, (sizeDm.heightPixels - positionHeight))
        builder.h(R.layout.float_window_simple_circle) { view ->
            val floatBt = view.findViewById<ImageView>(R.id.float_bt)
            val floatTop = view.findViewById<LinearLayout>(R.id.float_top)
            val floatBottom = view.findViewById<LinearLayout>(R.id.float_bottom)
            val floatCenter = view.findViewById<RelativeLayout>(R.id.float_center)
            val floatSend = view.findViewById<ImageView>(R.id.float_send)
            val floatSend2 = view.findViewById<ImageView>(R.id.float_send2)
            val floatOd = view.findViewById<ImageView>(R.id.float_od)
            val floatOd2 = view.findViewById<ImageView>(R.id.float_od2)

            // Passes the shared flag arrays, so the toggled layout follows the corner recorded by
            // the last touch.
            floatBt.setOnClickListener {
                toggleFloatLayout(floatBt, switchIsClose, builder, floatCenter, floatOd, switchIsRight, switchIsBottom, floatTop, floatBottom, it)
            }

            // Both send buttons open the second action item's outlink, and both od buttons open
            // the first's; action.items must hold at least two pageFloatingItemItem entries.
            floatSend.setOnClickListener {
                OutlinkNavigator.open((action.items[1] as pageFloatingItemItem).outlink, this@BaseMvvmActivity)
            }

            floatSend2.setOnClickListener {
                OutlinkNavigator.open((action.items[1] as pageFloatingItemItem).outlink, this@BaseMvvmActivity)
            }
            floatOd.setOnClickListener {
                OutlinkNavigator.open((action.items[0] as pageFloatingItemItem).outlink, this@BaseMvvmActivity)
            }
            floatOd2.setOnClickListener {
                OutlinkNavigator.open((action.items[0] as pageFloatingItemItem).outlink, this@BaseMvvmActivity)
            }
        }
        builder.l()
    }

    /**
     * Replaces any earlier pair; when no denied callback is given, a refusal runs nothing.
     */
    fun setOnDialogListener(onGrantedListener: (() -> Unit), onDeniedListener: (() -> Unit)? = null) {
        this.onGrantedListener = onGrantedListener
        this.onDeniedListener = onDeniedListener
    }
    /**
     * Each call registers this activity as listener again and starts the same PathObserver
     * instance.
     */
    fun startOverlayCheck() {
        if (floatWindowHelper == null) {
            floatWindowHelper = PathObserver.newInstance(this)
        }
        floatWindowHelper?.let { floatWindow ->
            floatWindow.setListener(this)
            floatWindow.start()
        }
    }

    fun stopOverlayCheck() {
        floatWindowHelper?.stop()
    }

    /**
     * Orientation is locked to portrait and ARouter injects fields before the ViewModel, which is
     * scoped to this activity by ViewModelProvider.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ARouter.getInstance().inject(this)
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        onPreCreate()
        initBinding()
        initView()
        if (shouldPadNavigationBar()) {
            if (WindowUtils.hasNavigationBar(this)) {
                AppLogger.log("存在虚拟导航键，添加底部padding")
                val navigationBarHeight = WindowUtils.getNavigationBarHeight(this)
                AppLogger.log("navigationBarHeight:$navigationBarHeight")
                val root = binding.root
                // The navigation bar height is added to the existing bottom padding, so the
                // layout's own padding is kept.
                root.setPadding(
                    root.paddingStart,
                    root.paddingTop,
                    root.paddingEnd,
                    root.paddingBottom + navigationBarHeight
                )
            }
        }
        // Only the first entry is checked, and the window appears only when its active page is
        // mainTab and AppFramework has not hidden floating views.
        AppFramework.getMainJsonModel()?.pageFloatingView?.let {
            if (it.isNotEmpty() && it[0].active.activePage == "mainTab" && !AppFramework.isFloatingViewHidden()) {
                showFloatingWindow(it[0])
            }
        }
    }

    /**
     * Every result first goes to ResultCallbackDispatcher and ActivityResultHelper; for the
     * overlay request the outcome comes from asking Settings.canDrawOverlays again, not from
     * resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ResultCallbackDispatcher.dispatch(this, requestCode, resultCode, data)
        ActivityResultHelper.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == OverlayPermissionHelper.getRequestCode()) {
            if (!Settings.canDrawOverlays(this)) {
                onDeniedListener?.invoke()
            } else {
                onGrantedListener?.invoke()
            }
        } else if (requestCode == 10008) {
            AppFramework.getPendingResultCallback().onResult(resultCode == RESULT_OK)
        }
    }

    /**
     * Empty, so path changes have no effect here unless a subclass overrides it.
     */
    override fun onPathChanged(path: String?) {
    }
    /**
     * Stopping on pause pairs with the start in onResume, so the check runs only while the page is
     * in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (isFloatWindowEnabled()) stopOverlayCheck()
    }
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            registerFloatCallback()
        }
        if (isFloatWindowEnabled()) startOverlayCheck()
    }


    companion object {
      /**
       * switchIsClose still holds the state from before the click: it picks the icon, builder.f
       * receives its inverse, and the button is re-anchored before the flag flips.
       */
      @JvmStatic  private fun toggleFloatLayout(
            floatBt: ImageView,
            switchIsClose: BooleanArray,
            builder: rb.a_2.a_3,
            floatCenter: RelativeLayout,
            floatOd: ImageView,
            switchIsRight: BooleanArray,
            switchIsBottom: BooleanArray,
            floatTop: LinearLayout,
            floatBottom: LinearLayout,
            clickedView: View
        ) {
            floatBt.setImageResource(if (switchIsClose[0]) R.drawable.anniu_close else R.drawable.anniu_open)
            builder.c()
            builder.f(!switchIsClose[0])
            // While the flag is true, the center is narrowed to floatOd's width and the button is
            // pinned to the recorded right or left edge, with a 6 dp inset on that side.
            if (switchIsClose[0]) {
                floatCenter.layoutParams.width = floatOd.layoutParams.width
                var marginParams: RelativeLayout.LayoutParams? = floatBt.layoutParams as RelativeLayout.LayoutParams
                marginParams?.let { marginParams ->
                    marginParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    marginParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    marginParams.addRule(if (!switchIsRight[0]) RelativeLayout.ALIGN_PARENT_START else RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                    marginParams.marginEnd = if (switchIsRight[0]) {DensityUtil.dp2px(6)} else {DensityUtil.dp2px(0)}
                    marginParams.marginStart = if (switchIsRight[0]) {DensityUtil.dp2px(0)} else {DensityUtil.dp2px(6)}
                    floatBt.layoutParams = marginParams
                }

            } else {
                // Otherwise the center wraps its content and both edge rules are dropped, keeping
                // only the 6 dp margin on the recorded side.
                floatCenter.layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                var params: RelativeLayout.LayoutParams? = floatBt.layoutParams as RelativeLayout.LayoutParams
                params?.let { params ->
                    params.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    params.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    params.marginEnd = if (switchIsRight[0]) {DensityUtil.dp2px(6)} else {DensityUtil.dp2px(0)}
                    params.marginStart = if (switchIsRight[0]) {DensityUtil.dp2px(0)} else {DensityUtil.dp2px(6)}
                    floatBt.layoutParams = params
                }
            }
            // Flipped only after the layout changes, so every branch above reads the state from
            // before the click.
            switchIsClose[0] = !switchIsClose[0]
            // In the lower half the top panel toggles and the bottom one is forced gone; in the
            // upper half it is the reverse, so at most one panel shows.
            if (switchIsBottom[0]) {
                floatTop.visibility = if (floatTop.visibility == View.VISIBLE) {View.GONE} else {View.VISIBLE}
                floatBottom.visibility = View.GONE
            } else {
                floatTop.visibility = View.GONE
                floatBottom.visibility = if (floatBottom.visibility == View.VISIBLE) {View.GONE} else {View.VISIBLE}
            }
        }

    }

}

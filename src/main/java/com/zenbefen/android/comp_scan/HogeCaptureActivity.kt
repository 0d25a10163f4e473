/*
 * Hosts a camera QR scanner. Each decoded text goes to ScanCallbackHolder.callback if one is set;
 * otherwise it goes to ScanGuard and then to ScanResultRouter. Every camera start goes through
 * startCameraWithPermission, which is called from initView, onResume, the permission result and
 * the router's completion block. scanEnabled gates onScanQRCodeSuccess: stopScanning, onStop and
 * onDestroy clear it, and onResume sets it again. A gallery pick stops scanning and passes the
 * chosen image path to decodeQRCode.
 */
package com.zenbefen.android.comp_scan

import android.content.pm.PackageManager
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import app.AppContext
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbefen.android.comp_scan.databinding.CaptureScanLayoutBinding
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import image.PictureEngineFactory
import logging.AppLogger
import permission.PermissionGroups
import permission.PermissionRequester
import records.ScanRecordStore
import scanapi.ScanCallbackHolder
import scanhandler.ScanGuard
import scanresult.ScanResultRouter
import util.ToastUtils
import xc.WindowUtils
import viewmodel.CaptureViewModel

@Route(path = "/scan/ScanStyle1")
class HogeCaptureActivity : BaseMvvmActivity<CaptureScanLayoutBinding, CaptureViewModel>(),
    QRCodeView.Delegate {

    /**
     * While this is false, onScanQRCodeSuccess drops every result, so nothing is recorded or
     * routed.
     */
    private var scanEnabled = true

    /** Set while the camera permission is being asked for, so create and resume ask only once. */
    private var askingCamera = false

    override fun getLayoutId(): Int = R.layout.capture_scan_layout

    override fun getViewModelClass(): Class<CaptureViewModel> = CaptureViewModel::class.java

    override fun initView() {
        // Moves the quit button down by the status bar height so the bar does not cover it.
        val layoutParams = binding.scanQuit.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = WindowUtils.getStatusBarHeight(this)
        binding.zxingview.setDelegate(this)
        startCameraWithPermission()
        binding.scanQuit.setOnClickListener {
            onBackPressed()
        }
        binding.scanPhoto.setOnClickListener {
            pickPhotoWithPermission()
        }
        binding.scanRecords.setOnClickListener {
            // 跳转到本地扫码记录
            stopScanning()
            // Scanning stops before the records page opens, so codes read in the meantime are
            // ignored until onResume turns scanning back on.
            ARouter.getInstance().build("/scan/records").navigation(this@HogeCaptureActivity)
        }
        ScanRecordStore.cleanUp()
    }

    /**
     * 结束扫码
     */
    fun stopScanning() {
        scanEnabled = false
        binding.zxingview.stopSpot()
    }

    /**
     * 核心逻辑入口：带权限的相机启动
     */
    fun startCameraWithPermission() {
        // If the permission is already held, spotting starts at once. Otherwise the first caller
        // sets askingCamera, and later callers return early until a result clears the flag.
        if (!PermissionGroups.hasPermissions(this, PermissionGroups.cameraPermissions())) {
            if (askingCamera) return
            askingCamera = true
            PermissionRequester.requestPermissions(this, PermissionGroups.cameraPermissions(), object :
                PermissionRequester.Listener {
                override fun onAccepted() {
                    // 用户同意，继续启动相机
                    ActivityCompat.requestPermissions(this@HogeCaptureActivity, PermissionGroups.cameraPermissions(),0)
                }

                override fun onRejected() {
                    askingCamera = false
                    // A refusal is treated like an empty scan: a registered callback receives "",
                    // and without a callback the blank text skips routing and the screen closes.
                    handleScanResult("")
                }
            })
        } else {
            binding.zxingview.startSpotAndShowRect()
        }
    }

    /**
     * 核心业务：处理扫描结果，并调用外部回调或导航
     */
    fun handleScanResult(result: String) {
        // There are three outcomes. A registered callback gets the text and the activity closes.
        // Non-blank text that ScanGuard does not intercept is routed; the screen stays open and
        // the router's completion block restarts the camera. Intercepted or blank text just closes
        // the screen. Example: "" with no callback goes straight to stopCamera and finish.
        if (ScanCallbackHolder.callback != null) {
            ScanCallbackHolder.callback?.invoke(result)
        } else if (!result.isBlank()) {
            val handled =
                ScanGuard.intercept(result, BaseApplication.application)
            if ( !handled ) {
                val topActivity = AppContext.instance().currentActivity()
                ScanResultRouter.open(
                    topActivity, content = result
                )
                {
                    startCameraWithPermission()
                }
                return
            }
        }
        binding.zxingview.stopCamera()
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 以最后一项授权结果为准
        var hasPermission = false
        for (grantResult in grantResults) {
            hasPermission = grantResult == PackageManager.PERMISSION_GRANTED
        }

        when (requestCode) {
            // Code 0 matches the request sent from onAccepted; other codes are ignored.
            0 -> { // 相机请求
                askingCamera = false
                // If granted, the check runs again, now finds the permission and starts spotting.
                // If denied, it ends the same way as a refused request.
                if (hasPermission) startCameraWithPermission() else handleScanResult("")
            }
        }
    }

    /**
     * 从相册选择二维码
     */
    fun pickPhotoWithPermission() {
        // The permission is checked and requested for the current top activity, not for this one.
        // Acceptance opens the picker; rejection does nothing.
        if (!PermissionGroups.hasPermissions(AppContext.instance().currentActivity(), PermissionGroups.storagePermissions())) {
            PermissionRequester.requestPermissions(AppContext.instance().currentActivity(), PermissionGroups.storagePermissions(), object :
                PermissionRequester.Listener {
                override fun onAccepted() {
                    openPhotoPicker()
                }

                override fun onRejected() {
                }
            })
        } else {
            openPhotoPicker()
        }
    }
    /**
     * 实际执行的相册选择逻辑
     */
    fun openPhotoPicker() {
        stopScanning()
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PictureEngineFactory.create())
            .setMaxSelectNum(1)
            .setSelectionMode(SelectModeConfig.SINGLE).forResult(object :
                OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Only the first selected item is decoded, which matches the single-selection
                    // limit set above.
                    binding.zxingview.decodeQRCode(result?.get(0)?.realPath)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 相机二维码扫描回调
     */
    override fun onScanQRCodeSuccess(result: String?) {
        if (!scanEnabled) return

        result?.let {
            // Each decoded text is saved as a record with the current time before it is handled.
            ScanRecordStore.add(ScanRecordInfo(System.currentTimeMillis(), it))
            handleScanResult(it)
        } ?: let {
            ToastUtils.show("图片无法识别，请重新选择", Gravity.CENTER)
        }
    }


    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = binding.zxingview.scanBoxView.tipText
        // The leading newline puts the hint on its own line. Removal cuts the text at the hint's
        // first occurrence, so anything after the hint is dropped too.
        val darkTipText = "\n环境过暗，请打开闪光灯"
        if (isDark) //过暗
        {
            // 如果当前提示文本中不包含 "环境过暗" 提示，则添加提示
            if (!tipText.contains(darkTipText)) {
                binding.zxingview.scanBoxView.tipText = tipText + darkTipText
            }
        } else {
            // 如果当前提示文本中包含 "环境过暗" 提示，则移除提示
            if (tipText.contains(darkTipText)) {
                val newTipText: String =
                    tipText.substring(0, tipText.indexOf(darkTipText))
                binding.zxingview.scanBoxView.tipText = newTipText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        AppLogger.error("HogeCapture", "打开相机出错")
    }

    override fun onBackPressed() {
        // 退出时向回调发送空结果
        ScanCallbackHolder.callback?.invoke("")
        binding.zxingview.stopCamera()
        super.onBackPressed()
    }

    override fun onDestroy() {
        scanEnabled = false
        binding.zxingview.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        scanEnabled = true
        // This runs on every return to the screen, so scanning restarts after the gallery, the
        // records page or a routed result.
        startCameraWithPermission()
        super.onResume()
    }

    override fun onStop() {
        stopScanning()
        super.onStop()
    }

    companion object
}

/*
 * Exposes host-app services to a uni-app/Weex web app as JS-callable methods. Most of them log,
 * turn their JSON argument into a string and forward a named request to HooRequestBridge, with a
 * listener that passes the reply back to the JS callback. The location, media-permission and
 * phone-call features first check PermissionGroups, show a rationale through PermissionRequester,
 * and then request the system permission through PermissionUtils or PermissionControler. Results
 * that come back through onRequestPermissionsResult are routed by request code to JS callbacks or
 * parameters saved in fields. Those fields must therefore be set before the request is started.
 * Permission answers reach JS as "1" or "0", and a denied location request reaches JS as "{}".
 */
package com.zenbefen.android.comp_hooapp

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_architecture.framework.HooAidlCallback
import com.zenbefen.hoosdk.framework.HooExpandModule
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback

import io.dcloud.common.core.permission.PermissionControler

import hoorequest.HooRequestBridge

import permissionresult.PermissionResultHandler

import service.HooNavigationService

import androidx.appcompat.app.AlertDialog

import logging.AppLogger

import utils.MainThreadExecutor
import util.PermissionSettingsGuide
import utils.StringResolver

import permission.PermissionGroups
import permission.PermissionRequester

/**
 * @className: HmasModuleImpl
 * @description: 作为base App为web app 提供的hmas的相关能力
 */
class HmasModuleImpl: HooExpandModule() {
    /**
     * Log tag for most methods. The settings-guide branches log under "CommonMethods" instead.
     */
    private val TAG = "HmasModuleImpl"
    /**
     * Set only by getAppLocationInfoCallback and never cleared, so every later call of
     * locationCallback replies to the most recently stored JS callback.
     */
    private var locationCallBack : JSCallback ? =null
    private var callPhoneCallBack : JSCallback ?=null
    /**
     * Stored by getAppPermission just before it prompts. It is read back only for request codes 0
     * and 1 in onRequestPermissionsResult, and it stays set after use.
     */
    private var permissionCallBack : JSCallback ?=null

    /**
     * Raw JSON text last given to hmasMakeCall, starting empty. It is replayed when request code 5
     * reports a grant.
     */
    private var makeCallParams = ""

    /**
     * Returns the header text synchronously instead of through a JS callback, which is why it runs
     * off the UI thread.
     */
    @JSMethod(uiThread = false)
    override fun getRequestHeader(): String? {
        AppLogger.log(TAG,"getRequestHeader")
        // The lock is the class object, so calls from all module instances are serialized, not
        // just calls on this instance.
        synchronized(HmasModuleImpl::class) {
            var result:String?=null
            // The listener writes the reply into the local result. Whatever result holds once
            // request returns is the value given to JS.
            HooRequestBridge.request("getRequestHeader",callback = object : HooAidlCallback.Stub() {
                override fun callback(reply: String?) {
                    result=reply
                }
            })
            return result
        }
    }

    @JSMethod(uiThread = false)
    override fun getUserInfo(data: JSONObject, callback: JSCallback) {
        AppLogger.log(TAG,"getUserInfo")
        HooRequestBridge.request("getUserInfo", params= data.toJSONString(),callback = userInfoCallback(callback))
    }

    @JSMethod(uiThread = false)
    override fun getMobile(callback: JSCallback) {
        AppLogger.log(TAG,"getMobile")
        HooRequestBridge.request("getMobile",callback = mobileCallback(callback))
    }

    @JSMethod(uiThread = false)
    override fun getAppSystemInfo():String {
        AppLogger.log(TAG,"getAppSystemInfo")
        return HooNavigationService.getDeviceInfo()
    }



    @JSMethod(uiThread = false)
    fun hmasGetAppConfig(data:JSONObject): String{
        AppLogger.log(TAG,"hmasGetAppConfig")
        return HooNavigationService.appConfig(data)
    }

    @JSMethod(uiThread = true)
    override fun navigateTo(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"navigateTo")
        HooRequestBridge.request("navigateTo", params= data.toString(),callback = navigateToCallback(callback))
    }

    @JSMethod(uiThread = true)
    fun hmasCollect(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"hmasCollect")
        HooRequestBridge.request("hmasCollect", params= data.toString(),callback = collectCallback(callback))
    }

    @JSMethod(uiThread = true)
    fun hmasCancelCollect(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"hmasCancelCollect")
        HooRequestBridge.request("hmasCancelCollect", params= data.toString(),callback = cancelCollectCallback(callback))
    }
    @JSMethod(uiThread = true)
    fun hmasLikes(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"hmasLikes")
        HooRequestBridge.request("hmasLikes", params= data.toString(),callback = likesCallback(callback))
    }

    @JSMethod(uiThread = true)
    fun hmasCancelLikes(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"hmasCancelLikes")
        HooRequestBridge.request("hmasCancelLikes", params= data.toString(),callback = cancelLikesCallback(callback))
    }

    @JSMethod(uiThread = true)
    override fun createShortCut(params: String?) {
        AppLogger.log(TAG,"createShortCut")
        HooRequestBridge.createShortcut(mWXSDKInstance.context as Activity,params.toString())
    }

    @JSMethod(uiThread = false)
    override fun getHostInfo(params: JSONObject?):String {
        AppLogger.log(TAG,"getHostInfo: $params")
        return super.getHostInfo(params)
    }

    @JSMethod(uiThread = true)
    fun navigationToShare(data: JSONObject, callback: JSCallback?) {
        AppLogger.log(TAG,"navigationToShare")
        HooRequestBridge.request("navigationToShare",data.toString())
    }

    @JSMethod(uiThread = false)
    fun getAsyncRequestHeader(callback: JSCallback) {
        AppLogger.log(TAG,"getAsyncRequestHeader")
        HooRequestBridge.request("getRequestHeader",callback = asyncRequestHeaderCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun getFontPath(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"getFontPath")
        HooRequestBridge.request("getFontPath",data.toString(),callback = fontPathCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun appCommonPay(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"appCommonPay")
        HooRequestBridge.request("appCommonPay",data.toString(),callback = appCommonPayCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun updateUserInfo(callback: JSCallback?) {
        AppLogger.log(TAG,"updateUserInfo------------------>")
        HooRequestBridge.request("updateUserInfo","{}",callback = object : HooAidlCallback.Stub() {
            override fun callback(reply: String?) {
                AppLogger.log(TAG,"Tom------->$reply")
                callback?.invoke(reply)
            }
        })
    }

    @JSMethod(uiThread = false)
    fun hmasStateManage(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"hmasStateManage")
        HooRequestBridge.request("hmasStateManage",data.toString(),callback = stateManageCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun sendHMASStatisticsData(data:JSONObject, callback: JSCallback?) {
        AppLogger.log(TAG,"sendHMASStatisticsData")
        HooRequestBridge.request("sendHMASStatisticsData",data.toString(),callback = statisticsCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun scanQRCode(params: JSONObject?, callback: JSCallback?) {
        AppLogger.log(TAG,"scanQRCode")
        // A null params object is sent as "{}", so the bridge always receives JSON text.
        val paramsStr = params?.toString() ?: "{}"
        HooRequestBridge.request("scanQRCode",paramsStr,callback = scanQRCodeCallback(callback))
    }

    @JSMethod(uiThread = false)
    fun exitUniApp() {
        AppLogger.log(TAG,"exitUniApp")
    }

    @JSMethod(uiThread = false)
    fun requestApi(data: JSONObject,callback: JSCallback?) {
        AppLogger.log(TAG,"requestApi")
        HooRequestBridge.request("requestApi",data.toString(),callback = requestApiCallback(callback))
    }

    @JSMethod(uiThread = true)
    fun requestShareTo(data: JSONObject, callback: JSCallback?) {
        AppLogger.log(TAG,"navigateTo")
        HooRequestBridge.request("requestShareTo",data.toString(),callback = requestShareToCallback(callback))
    }

    /**
     * Does nothing until getAppLocationInfoCallback has stored a callback. With granted false, the JS
     * side gets "{}". With granted true, bridge exceptions are ignored and no reply is sent.
     */
    fun locationCallback(granted: Boolean) {
        if (locationCallBack!=null){
            if (granted) {
                try {
                    HooRequestBridge.request(
                        "getAppLocationInfoCallback",
                        callback = locationCallbackListener(locationCallBack!!)
                    )
                }catch (e:Exception){

                }
            }else{
                locationCallBack?.invoke("{}")
            }
        }
    }

    @JSMethod(uiThread = true)
    fun hmasOpenMapAndNavigation(args:String,callback:JSCallback){
        AppLogger.log(TAG,"hmasOpenMapAndNavigation+")
        println("showNavigationSelectPopupWindow:$makeCallParams")
        val navigationParam = org.json.JSONObject(args)
        val activity = mUniSDKInstance.context as Activity
        // The popup fills the screen, so a tap on its background (rlMain) closes it just like the
        // cancel button.
        val popupWindow = PopupWindow(LayoutInflater.from(activity).inflate(R.layout.popview_select_navigation,null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view: View = popupWindow.contentView
        val rlMain = view.findViewById<View>(R.id.mod_wisdom_rl_manage_main)
        rlMain.setOnClickListener { popupWindow.dismiss() }

        val rlCancel = view.findViewById<View>(R.id.manage_button_cancel)
        rlCancel.setOnClickListener { popupWindow.dismiss() }
        // The layout's amend-site row is relabelled to launch Amap navigation. Choosing it does
        // not dismiss the popup.
        val advanceNavigationTv = view.findViewById<TextView>(R.id.mod_map_tv_amend_site)
        advanceNavigationTv.text = StringResolver.resolve(com.zenbefen.android.lib_base.R.string.hmas_amap_navigation)
        advanceNavigationTv.setOnClickListener {
            HooNavigationService.openAmapNavigation(mUniSDKInstance.context as Activity,navigationParam)
        }
        // The delete-site row is relabelled for Baidu navigation, and the remark row is hidden,
        // which leaves two choices.
        val navigationTv = view.findViewById<TextView>(R.id.mod_map_tv_delete_site)
        val setRemarkNameTv = view.findViewById<View>(R.id.mod_map_tv_set_remark_name)
        setRemarkNameTv.visibility = View.GONE
        navigationTv.text = StringResolver.resolve(com.zenbefen.android.lib_base.R.string.hmas_baidu_navigation)
        navigationTv.setOnClickListener {
            HooNavigationService.openBaiduNavigation(mUniSDKInstance.context as Activity,navigationParam)
        }
        // Shown at the bottom of the screen, anchored to a freshly created TextView.
        popupWindow.showAtLocation(TextView(mUniSDKInstance.context), Gravity.BOTTOM,0,0)
    }

    /**
     * Shared result path for media permissions. A grant replies "1". A denial shows the settings
     * guide for the denied permissions, opens the app-details screen and then replies "0".
     * permissionCallback may be null, in which case only the guide and the settings screen appear.
     */
    fun onPermissionCallback(
        granted: Boolean,
        permission: Array<String>,
        permissionCallback: JSCallback?
    ) {
        if (granted) {
            permissionCallback?.invoke("1")
        } else {
            AppLogger.log("CommonMethods", "前往系统设置")
            PermissionSettingsGuide.show(
                PermissionRequester.deniedPermissionInfo(
                    mUniSDKInstance.context,
                    permission
                )
            )
            PermissionUtils.launchAppDetailsSettings()
            permissionCallback?.invoke("0")

        }
    }

    /**
     * The callback is stored before any check so that locationCallback can reply later. If
     * permission is already held, the location is fetched at once with appLocationInfoCallback.
     * Otherwise, after the rationale, a full grant fetches it through locationCallbackListener
     * instead.
     */
    @JSMethod(uiThread = false)
    fun getAppLocationInfoCallback(callback:JSCallback){
        AppLogger.log(TAG,"getAppLocationInfoCallback")
        locationCallBack = callback
        val permissions = PermissionGroups.locationPermissions()
        if (!PermissionGroups.hasPermissions(mUniSDKInstance.context, permissions)) {
            PermissionRequester.requestPermissions(mUniSDKInstance.context, permissions, object :
                PermissionRequester.Listener {
                override fun onAccepted() {
                    PermissionUtils.permission(*permissions).callback { isAllGranted, granted, deniedForever, denied ->
                        if (isAllGranted) {
                            locationCallback(true)
                        } else {
                            // Any permanently denied permission also sends the user to system
                            // settings. Either way of denial replies "{}" through
                            // locationCallback(false).
                            if (deniedForever.isNotEmpty()) {
                                AppLogger.log("CommonMethods", "前往系统设置")
                                PermissionSettingsGuide.show(
                                    PermissionRequester.deniedPermissionInfo(
                                        mUniSDKInstance.context,
                                        permissions
                                    )
                                )
                                PermissionUtils.launchAppDetailsSettings()
                                locationCallback(false)
                            } else {
                                locationCallback(false)
                            }
                        }
                    }.request()
                }

                // Declining the rationale replies "{}" directly, without reaching the system
                // dialog.
                override fun onRejected() {
                    callback.invoke("{}")
                }
            })
        } else {
            HooRequestBridge.request(
                "getAppLocationInfoCallback",
                callback = appLocationInfoCallback(callback)
            )
        }
    }

    @JSMethod(uiThread = false)
    fun getAppPermission(data: JSONObject, callback: JSCallback?) {
        // A missing or empty "type" becomes "", which matches no branch.
        val type: String =
            if (!TextUtils.isEmpty(data.getString("type"))) data.getString("type") else ""
        var permissions: Array<String>? = null
        // Image_Storage maps to the same group as Storage. Any other type, such as "Location",
        // leaves permissions null.
        when (type) {
            "Camera" -> permissions = PermissionGroups.cameraPermissions()
            "Audio" -> permissions = PermissionGroups.audioPermissions()
            "Camera_Audio" -> permissions = PermissionGroups.cameraAudioPermissions()
            "Storage" -> permissions = PermissionGroups.storagePermissions()
            "Video_Storage" -> permissions = PermissionGroups.videoStoragePermissions()
            "Image_Storage" -> permissions = PermissionGroups.storagePermissions()
        }
        // An unknown type, or a group with no entries, is reported as granted ("1") without
        // prompting.
        if (permissions == null || permissions.isEmpty()) {
            if (callback != null) {
                callback.invoke("1")
            }
            return
        }
        // Prompting needs an Activity, so any other context reports "0".
        if (mUniSDKInstance.context !is Activity) {
            callback?.invoke("0")
            return
        }
        if (PermissionGroups.hasPermissions(mUniSDKInstance.context, permissions)) {
            callback?.invoke("1")
            return
        }
        // Kept for the request-code path in onRequestPermissionsResult. The listener below replies
        // through the local callback instead.
        this.permissionCallBack = callback
        PermissionRequester.requestPermissions(mUniSDKInstance.context, permissions, object :
            PermissionRequester.Listener {
            override fun onAccepted() {
              // If some permissions are denied but none forever, "0" is reported without the
              // settings guide.
              PermissionUtils.permission(*permissions).callback { isAllGranted, granted, deniedForever, denied ->
                  if (isAllGranted) {
                      onPermissionCallback(true, permissions, callback)
                  } else {
                      // A permanent denial goes through onPermissionCallback, which opens settings
                      // before replying "0".
                      if(deniedForever.isNotEmpty()){
                          onPermissionCallback(false, permissions, callback)
                      } else {
                          callback?.invoke("0")
                      }
                  }
              }.request()
            }

            // Declining the rationale reports "0" without a system request.
            override fun onRejected() {
                callback?.invoke("0")
            }
        })
    }

    /**
     * Called with system permission results. The superclass and PermissionResultHandler see every
     * result first, and then the request code picks the receiver. Example: grantResults [GRANTED,
     * DENIED] gives false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionResultHandler.handleResult(requestCode, permissions, grantResults)
        // The outcome is granted only when every entry of grantResults is granted
        when (requestCode) {
            // Codes 0 and 1 act only when getAppPermission has stored a callback. If none is
            // stored, the result is ignored here.
            0, 1 -> {
                if (this.permissionCallBack != null) {
                    var granted = grantResults.isNotEmpty()
                    // With an empty grantResults array, granted stays false, so the request counts as
                    // denied.
                    for (result in grantResults) granted = granted && result == PackageManager.PERMISSION_GRANTED
                    onPermissionCallback(granted, permissions, this.permissionCallBack)
                }
            }

            // Code 2 feeds the location flow. locationCallback does nothing unless a location
            // callback is stored.
            2 -> {
                var granted = grantResults.isNotEmpty()
                for (result in grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED
                }
                locationCallback(granted)
            }
            // Code 5 is the code hmasMakeCall passes to PermissionControler. On a denial nothing
            // further happens and JS gets no reply.
            5 -> {
                var granted = grantResults.isNotEmpty()
                for (result in grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED
                }
                if(granted) {
                    try {
                        if (makeCallParams!=null) {
                            // Replays the call request with the JSON saved in makeCallParams once request
                            // code 5 reports a grant. Only exceptions thrown synchronously are
                            // swallowed here; the parse in hmasMakeCall runs later on the main
                            // thread.
                            hmasMakeCall(makeCallParams)
                        }
                    }catch (e:Exception){

                    }
                }
            }

            else -> {
                // Any other code uses a null callback. A denial still shows the settings guide and
                // opens settings, and a grant does nothing.
                var granted = grantResults.isNotEmpty()
                for (result in grantResults) granted = granted && result == PackageManager.PERMISSION_GRANTED
                onPermissionCallback(granted, permissions, null)
            }
        }
    }

    @JSMethod(uiThread = true)
    fun hmasMakeCall(tel: String) {
        AppLogger.log(TAG,"hmasMakeCall"+tel)
        // Saved before the permission check so that a grant under request code 5 can replay this
        // same call.
        makeCallParams = tel
        // Either the call-phone group or the phone-state group is enough to go straight to the
        // dialog.
        if (PermissionGroups.hasPermissions(
                mUniSDKInstance.context,
                PermissionGroups.callPhonePermissions()
            ) || PermissionGroups.hasPermissions(
                mUniSDKInstance.context,
                PermissionGroups.phoneStatePermissions()
            )
        ) {
            // The JSON parse and the dialog run in a posted task, so parse errors surface there.
            // No dialog appears unless the context is an Activity.
            MainThreadExecutor.post {
                val phone = JSON.parseObject(tel).getString("tel")

                val context = mUniSDKInstance.context
                if (context is Activity) {
                    AlertDialog.Builder(context)
                        .setTitle("呼叫")
                        .setMessage(phone)
                        .setPositiveButton(
                            context.getString(com.zenbefen.android.lib_base.R.string.hmas_confirm)
                        ) { dialog, which ->
                            callPhone(phone, dialog, which)
                        }
                        .setNegativeButton(
                            context.getString(com.zenbefen.android.lib_base.R.string.hmas_cancel)
                        ) { dialog, which ->
                            dismissDialog(dialog, which)
                        }
                        .create()
                        .show()
                }

            }
        } else {
            // Without permission, the rationale is shown first. Accepting issues the system
            // request with code 5, and declining does nothing.
            PermissionRequester.requestPermissions(mUniSDKInstance.context,PermissionGroups.callPhonePermissions(),object : PermissionRequester.Listener{
                override fun onAccepted() {
                    PermissionControler.requestPermissions(mUniSDKInstance.context as Activity,PermissionGroups.callPhonePermissions(),5)
                }

                override fun onRejected() {
                }
            })

        }
    }

    /**
     * Dials through HooNavigationService, then dismisses the dialog. which is not used.
     */
    private fun callPhone(tel: String, dialog: DialogInterface, which: Int) {
        HooNavigationService.dialPhone(mUniSDKInstance.context, tel)
        dialog.dismiss()
    }

    /**
     * Handler for the negative button: it only closes the dialog.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}

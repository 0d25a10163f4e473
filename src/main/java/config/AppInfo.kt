package config

import com.zenbefen.android.lib_base.base.BaseApplication

/** The app's identity in the web pages' user agent: company and app id (set at start-up from the main configuration) and the installed version. */
object AppInfo {
    @JvmField
    var companyId: String = ""

    @JvmField
    var appId: String = ""

    @JvmField
    val appVersionName: String = common.AppInfo.getVersionName(BaseApplication.application).orEmpty()

    @JvmField
    val appVersionCode: String = common.AppInfo.getVersionCode(BaseApplication.application)
}

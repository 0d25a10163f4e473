package config

import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_base.base.BaseApplication

/** The app's identity in the web pages' user agent: company and app id (main configuration) and the installed version. */
object AppInfo {
    @JvmField
    var companyId: String = ""

    @JvmField
    val appId: String = AppFramework.getMainJsonModel()?.basicInfo?.appId.orEmpty()

    @JvmField
    val appVersionName: String = common.AppInfo.getVersionName(BaseApplication.application).orEmpty()

    @JvmField
    val appVersionCode: String = common.AppInfo.getVersionCode(BaseApplication.application)
}

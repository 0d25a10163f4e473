/*
 * Device-info providers. Each passes its key to DeviceInfoProvider and answers value(context) with
 * one reading taken from Build, the display metrics, the default locale, AppInfo or a constant.
 */
package ec

import android.content.Context
import android.os.Build
import common.AppInfo
import java.util.Locale
import provider.DeviceInfoProvider

class OsVersionProvider : DeviceInfoProvider("osVersion") {
    override fun value(context: Context): Any? = Build.VERSION.RELEASE
}

class BrandProvider : DeviceInfoProvider("brand") {
    override fun value(context: Context): Any? = Build.BRAND
}

class ModelProvider : DeviceInfoProvider("model") {
    override fun value(context: Context): Any? = Build.MODEL
}

class ScreenSizeProvider : DeviceInfoProvider("screen") {
    /**
     * Physical pixels of the current display metrics, width first; e.g. 1080 by 2400 gives
     * "1080x2400".
     */
    override fun value(context: Context): Any? =
        context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
}

class LanguageProvider : DeviceInfoProvider("language") {
    /**
     * Uses the Locale.toString form, e.g. "zh_CN".
     */
    override fun value(context: Context): Any? = Locale.getDefault().toString()
}

class PlatformProvider : DeviceInfoProvider("platform") {
    override fun value(context: Context): Any? = "android"
}

class AppVersionProvider : DeviceInfoProvider("appVersion") {
    override fun value(context: Context): Any? = AppInfo.getVersionName(context)
}

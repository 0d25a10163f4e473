package ec

import android.content.Context
import android.os.Build
import common.AppInfo
import java.util.Locale
import provider.DeviceInfoProvider

class ProviderOne : DeviceInfoProvider("osVersion") {
    override fun value(context: Context): Any? = Build.VERSION.RELEASE
}

class ProviderTwo : DeviceInfoProvider("brand") {
    override fun value(context: Context): Any? = Build.BRAND
}

class ProviderThree : DeviceInfoProvider("model") {
    override fun value(context: Context): Any? = Build.MODEL
}

class ProviderFour : DeviceInfoProvider("screen") {
    override fun value(context: Context): Any? =
        context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
}

class ProviderFive : DeviceInfoProvider("language") {
    override fun value(context: Context): Any? = Locale.getDefault().toString()
}

class ProviderSix : DeviceInfoProvider("platform") {
    override fun value(context: Context): Any? = "android"
}

class ProviderSeven : DeviceInfoProvider("appVersion") {
    override fun value(context: Context): Any? = AppInfo.getVersionName(context)
}

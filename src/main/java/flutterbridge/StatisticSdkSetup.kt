package flutterbridge

import android.content.Context
import common.AppInfo

/** The statistics SDK's setup: what every event carries about the app. */
class StatisticSdkSetup(context: Context) {
    val commonParams: Map<String, Any?> = mapOf(
        "appId" to context.packageName,
        "appVersion" to AppInfo.getVersionName(context)
    )
}

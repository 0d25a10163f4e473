package be

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter

/** Opens an outlink: a web address in the browser, an in-app route ("/group/name") through ARouter. */
object OutlinkNavigator {
    fun open(outlink: String?, context: Context) {
        if (outlink.isNullOrEmpty()) return
        if (outlink.startsWith("/")) {
            ARouter.getInstance().build(outlink).navigation(context)
        } else if (outlink.startsWith("http://") || outlink.startsWith("https://")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(outlink))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

// Stand-in for the share SDK (share panel, WeChat/Weibo/QQ/DingTalk clients), which is not rebuilt: it keeps
// each request; the share ends when finish() is called (by a test) as the other app would end it.
package sharesdk

import android.app.Activity

object ShareSdk {
    val requests = mutableListOf<Map<String, Any?>>()
    private var pending: ((Boolean) -> Unit)? = null

    fun share(activity: Activity?, params: Map<String, Any?>, result: (success: Boolean) -> Unit) {
        requests.add(params)
        pending = result
    }

    fun finish(success: Boolean) {
        pending?.also { pending = null }?.invoke(success)
    }
}

package service

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication
import eventbus.EventBus
import org.json.JSONObject

/** The unread-message counts behind the tab bar's badges: `{"<badgeSign>": {"num": n, "badgetext": ""}}`. */
object HmasMessageService {
    private const val KEY = "counts"

    fun getAllMessageCount(cb: (String?) -> Unit) = cb(counts().toString())

    /** Sets the counts the page gives (`{"<badgeSign>": n}`), refreshes the badges and answers all counts. */
    fun updateMessageCount(params: Map<String, Any>?, cb: (String?) -> Unit) {
        val counts = counts()
        params?.forEach { (sign, n) ->
            val num = n.toString().toDoubleOrNull()?.toInt()?.coerceAtLeast(0) ?: 0
            counts.put(sign, JSONObject().put("num", num).put("badgetext", ""))
        }
        val text = counts.toString()
        prefs().edit().putString(KEY, text).apply()
        EventBus.getChannel("hmasRefreshBottomTabBadge", String::class.java, null).post(text)
        cb(text)
    }

    private fun counts() = JSONObject(prefs().getString(KEY, null) ?: "{}")

    private fun prefs() = BaseApplication.application.getSharedPreferences("hmas_message_count", Context.MODE_PRIVATE)
}

package state

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication

/**
 * Subscription states (id -> 0/1) that pages keep per user: the states of the user named by the token
 * set last are loaded from storage, and each change is stored at once.
 */
class StateManager private constructor() {
    private var userToken = ""
    private var loaded = false
    private val states = LinkedHashMap<String, Int>()

    @Synchronized
    fun setUserToken(token: String) {
        if (loaded && token == userToken) return
        userToken = token
        reloadAllStorage()
    }

    @Synchronized
    fun getIsSubscribed(id: String): Int = states[id] ?: 0

    @Synchronized
    fun setSubscribe(id: String, value: Int) {
        states[id] = value
        prefs().edit().putInt("$userToken:$id", value).apply()
    }

    @Synchronized
    fun reloadAllStorage() {
        states.clear()
        prefs().all.forEach { (k, v) ->
            if (k.startsWith("$userToken:") && v is Int) states[k.removePrefix("$userToken:")] = v
        }
        loaded = true
    }

    /** The ids subscribed to. */
    @Synchronized
    fun getIsSubscribedArray(): List<String> = states.filterValues { it == 1 }.keys.toList()

    private fun prefs() = BaseApplication.application.getSharedPreferences("hmas_state_manager", Context.MODE_PRIVATE)

    companion object {
        @JvmField
        val DEFAULT = StateManager()
    }
}

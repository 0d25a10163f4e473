package storage

import android.content.Context
import com.zenbefen.android.lib_base.base.BaseApplication

/** Writes into the Flutter side's shared preferences; keys carry Flutter's "flutter." prefix. */
object FlutterStorage {
    const val PREFS = "FlutterSharedPreferences"

    fun putString(key: String, value: String) {
        BaseApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}

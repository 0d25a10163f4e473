package storage

import com.zenbefen.android.lib_base.base.BaseApplication

/** The shared preferences the Flutter side reads (its keys carry the "flutter." prefix). */
object FlutterStorage {
    private const val NAME = "FlutterSharedPreferences"

    fun putString(key: String, value: String) {
        BaseApplication.application.getSharedPreferences(NAME, 0).edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = BaseApplication.application.getSharedPreferences(NAME, 0).getString(key, null)
}

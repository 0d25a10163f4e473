package nc

import com.zenbefen.android.lib_architecture.framework.AppFramework
import com.zenbefen.android.lib_architecture.model.Tabbar

/** Parts of the main configuration that screens read. */
object AppConfig {
    fun getTabbar(): Tabbar? = AppFramework.getMainJsonModel()?.tabbar
}

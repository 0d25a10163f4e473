package permission

import com.zenbefen.android.lib_architecture.framework.AppFramework

/** The permission groups configuration ("permission"), when the configuration centre has one. */
object PermissionGroups {
    fun isConfigLoaded(): Boolean = AppFramework.getConfigMap()["permission"] != null
}

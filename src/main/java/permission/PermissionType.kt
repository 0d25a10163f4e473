package permission

/** The permissions the app guides the user to; the name is part of the stored record's file name. */
enum class PermissionType {
    notification
}

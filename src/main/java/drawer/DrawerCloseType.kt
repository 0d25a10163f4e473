package drawer

/** Which side drawer of the home pager to close. */
enum class DrawerCloseType {
    LEFT_CLOSE,
    RIGHT_CLOSE
}

package tabbar

/** The label style of a tab item: colours, text size (sp), icon size and item height (dp), default title, gap (dp). */
data class TextStyle(
    val middleTextColor: String,
    val textColor: String,
    val textSize: Float,
    val iconSize: Int,
    val itemHeight: Int,
    val title: String,
    val gap: Int
)

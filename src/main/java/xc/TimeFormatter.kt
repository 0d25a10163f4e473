package xc

/** Also keeps the screen size (pixels) that the news pages are laid out by. */
object TimeFormatter {
    private var screenWidth = 0
    private var screenHeight = 0

    fun setScreenWidth(px: Int) {
        screenWidth = px
    }

    fun setScreenHeight(px: Int) {
        screenHeight = px
    }
}

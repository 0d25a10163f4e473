/*
 * The three display modes a player's view can be in.
 */
package od

enum class ScreenType { SCREEN_NORMAL, SCREEN_FULLSCREEN, SCREEN_TINY }

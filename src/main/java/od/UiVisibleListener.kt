package od

/** Told when the player's controls are shown or hidden. */
interface UiVisibleListener {
    fun onVisibilityChanged(visible: Boolean)
}

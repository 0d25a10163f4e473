package ld

/** The request code under which a page asks for the draw-over-other-apps permission. */
object OverlayPermissionHelper {
    fun getRequestCode(): Int = 10009
}

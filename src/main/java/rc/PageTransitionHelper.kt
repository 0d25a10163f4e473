package rc

import com.zenbefen.android.lib_architecture.R

/** The enter and exit animations of a page transition by its configured name ("none", else fade). */
object PageTransitionHelper {
    fun getTransitionAnims(name: String, opening: Boolean): Map<String, Int> = when (name) {
        "none" -> mapOf("enterAnim" to R.anim.no_anim, "exitAnim" to R.anim.no_anim)
        else -> if (opening) mapOf("enterAnim" to R.anim.alpha_in_normal, "exitAnim" to R.anim.no_anim)
        else mapOf("enterAnim" to R.anim.no_anim, "exitAnim" to R.anim.alpha_out_normal)
    }
}

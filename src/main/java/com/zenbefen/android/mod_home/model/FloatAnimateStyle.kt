/*
 * Float animation styles. convert accepts the enum name or its lowercase form and returns None for
 * null or unknown text.
 */
package com.zenbefen.android.mod_home.model

enum class FloatAnimateStyle {
    None,
    Slide
    ;

    companion object {
        fun convert(typeStr: String?): FloatAnimateStyle {
            return when (typeStr) {
                None.name, "none" -> None
                Slide.name, "slide" -> Slide
                else -> None
            }
        }
    }

}

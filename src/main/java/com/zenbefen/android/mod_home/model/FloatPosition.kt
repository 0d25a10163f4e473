/*
 * Float corner positions. convert maps 0 to RightBottom and 1 to LeftBottom; null or any other
 * number gives RightBottom.
 */
package com.zenbefen.android.mod_home.model

enum class FloatPosition {
    RightBottom,
    LeftBottom
    ;

    companion object {
        fun convert(position: Int?): FloatPosition {
            return when (position) {
                0 -> RightBottom
                1 -> LeftBottom
                else -> RightBottom
            }
        }
    }

}

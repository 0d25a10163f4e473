/*
 * ConstraintLayout that gates touches on its clickable flag. When it is not clickable,
 * dispatchTouchEvent returns false, so neither it nor its children get the event.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class NewsDetailViewWrapper : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!isClickable) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

}

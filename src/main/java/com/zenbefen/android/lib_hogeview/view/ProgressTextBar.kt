/*
 * Draws the horizontal bar through ProgressBar's own onDraw, then paints the integer percentage
 * centred over it in black 12sp text.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar that writes its percentage over the bar. */
class ProgressTextBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        // Multiplying by scaledDensity makes the text follow the user's font-size setting.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is integer math: progress 37 of max 80 gives 3700/80 = 46%. A max of 0 shows 0%
        // instead of dividing by zero.
        val text = "${if (max > 0) progress * 100 / max else 0}%"
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the glyphs vertically on the bar.
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }
}

package com.zenbefen.android.mod_newsdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenbefen.android.mod_newsdetail.R

/**
 * The news page's action bar: a back button over a background that turns opaque as the article
 * scrolls, fully so after [setTitleEvaluatorValue] dp.
 */
class NewsDetailActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val shade = ColorDrawable(Color.WHITE).apply { alpha = 0 }
    private var evaluatorPx = 1f

    init {
        background = shade
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<android.view.View>(R.id.news_detail_back)?.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    fun setTitleEvaluatorValue(dp: Float) {
        evaluatorPx = (dp * resources.displayMetrics.density).coerceAtLeast(1f)
    }

    fun updateScroll(scrollY: Int) {
        shade.alpha = (255 * (scrollY / evaluatorPx).coerceIn(0f, 1f)).toInt()
        invalidate()
    }
}

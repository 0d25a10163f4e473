package com.zenbefen.android.mod_home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.TextView
import com.zenbefen.android.lib_architecture.model.Tabbar
import viewmodel.TabState

/**
 * The home tab bar: one item per configured tab; an item's icon is red when selected, gray otherwise.
 * Each item has a hidden red badge that the bar's badge event shows.
 */
class HomeTabAdapter(private val state: TabState) : tab.TabAdapter<Tabbar>(state.tabbar) {
    override fun getCount(): Int = state.tabs.size

    override fun createIcon(index: Int, context: Context): Drawable = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_selected), dot(SELECTED))
        addState(intArrayOf(), dot(NORMAL))
    }

    override fun getBumpType(): String = state.tabbar.base.style

    override fun createBadgeView(index: Int, context: Context): View = TextView(context).apply {
        visibility = View.GONE
        setTextColor(Color.WHITE)
        textSize = 9f
        background = GradientDrawable().apply { cornerRadius = 100f; setColor(SELECTED) }
    }

    override fun getData(): Any = mapOf("tabbar" to state.tabbar)

    private fun dot(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    companion object {
        val SELECTED = Color.parseColor("#E53935")
        val NORMAL = Color.parseColor("#9E9E9E")
    }
}

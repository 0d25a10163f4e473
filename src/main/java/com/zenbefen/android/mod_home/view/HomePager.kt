/*
 * Wraps a ViewPager2 that fills this frame and passes the adapter, current item, user input and
 * off-screen limit through to it. closeDrawer moves off an edge page with a smooth scroll. A left
 * close goes from page 0 to page 1, and a right close goes from the last page to the one before
 * it. It does this only when there are at least two pages.
 */
package com.zenbefen.android.mod_home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import drawer.DrawerCloseType

/**
 * The home screen's pages. The leading page (left of the tabs) and the last page act as side
 * drawers: closing one leaves it for the page next to it.
 */
class HomePager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The pager is built in code, so attributes from the layout do not reach it.
     */
    val pager = ViewPager2(context)

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var adapter: RecyclerView.Adapter<*>?
        get() = pager.adapter
        set(value) {
            pager.adapter = value
        }

    var currentItem: Int
        get() = pager.currentItem
        set(value) {
            pager.currentItem = value
        }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) = pager.setCurrentItem(item, smoothScroll)

    fun setUserInputEnabled(enabled: Boolean) {
        pager.isUserInputEnabled = enabled
    }

    fun setOffScreenPageLimit(limit: Int) {
        pager.offscreenPageLimit = limit
    }

    fun closeDrawer(type: DrawerCloseType) {
        // With no adapter the pager has no pages, and the call does nothing.
        val count = pager.adapter?.itemCount ?: return
        when (type) {
            DrawerCloseType.LEFT_CLOSE -> if (currentItem == 0 && count > 1) setCurrentItem(1, true)
            // With 5 pages at page 4, this scrolls to 3; on any other page, or with one page,
            // nothing moves.
            DrawerCloseType.RIGHT_CLOSE -> if (currentItem == count - 1 && count > 1) setCurrentItem(count - 2, true)
        }
    }
}

/*
 * Rebuilds the home pager and tab bar from a TabState: it sets both adapters, copies each tab's
 * name into its bar item, wires tap and double tap to select a tab and move the pager to that
 * tab's page, then shows the page for the bar's current tab.
 */
package com.zenbefen.android.mod_home.view

import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentActivity
import com.zenbefen.android.lib_hogeview.view.BottomTabView
import tabbar.TabItemBuilder
import viewmodel.TabState

/** Binds the home screen's pages and tab bar to its tab state. */
object HomeBindingAdapters {
    @JvmStatic
    @BindingAdapter("tabState", "tabBar")
    fun bindTabs(pager: HomePager, state: TabState?, tabBar: BottomTabView) {
        // A null state leaves both views unchanged.
        if (state == null) return
        pager.adapter = state.pageAdapter(pager.context as FragmentActivity)
        tabBar.adapter = HomeTabAdapter(state)
        // itemList[i] throws if the bar has fewer items than state.tabs.
        state.tabs.forEachIndexed { i, item -> TabItemBuilder.findTextView(tabBar.itemList[i])?.text = item.name }
        val select = { index: Int ->
            tabBar.setItemSelected(index)
            pager.setCurrentItem(state.pageOf(index), false)
        }
        tabBar.onItemClick = object : BottomTabView.OnItemClickListener {
            override fun onItemTap(index: Int) = select(index)
        }
        tabBar.onDoubleClick = object : BottomTabView.OnDoubleClickListener {
            override fun onItemDoubleTap(index: Int) = select(index)
        }
        // Without smooth scrolling, the first page appears with no animation.
        pager.setCurrentItem(state.pageOf(tabBar.currentSelect), false)
    }
}

package viewmodel

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.zenbefen.android.lib_architecture.model.Item
import com.zenbefen.android.lib_architecture.model.Tabbar
import nc.AppConfig

/** The home screen's tabs, from the configuration's tab bar. */
class HomeViewModel : ViewModel() {
    private val tabState = MutableLiveData<TabState?>()

    fun getTabState(): LiveData<TabState?> = tabState

    fun attach(activity: FragmentActivity) {
        val tabbar = AppConfig.getTabbar() ?: return
        tabState.value = TabState(tabbar, tabbar.items.orEmpty().filter { it.closeInAudit != 1 }, tabbar.leading)
    }
}

/** The configured tabs and the optional leading page; pages are the leading page, then the tabs. */
class TabState(val tabbar: Tabbar, val tabs: List<Item>, val leading: Item?) {
    fun hasLeadingTab(): Boolean = leading != null

    /** The pager page of tab [index]. */
    fun pageOf(index: Int): Int = index + if (hasLeadingTab()) 1 else 0

    fun pageAdapter(activity: FragmentActivity): FragmentStateAdapter {
        val pages = listOfNotNull(leading) + tabs
        return object : FragmentStateAdapter(activity) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int): Fragment = createPage(pages[position])
        }
    }

    /** A tab's page: its outlink `hmas://flutter?route=/x&k=v` is the Flutter page /x with its arguments. */
    private fun createPage(item: Item): Fragment {
        val uri = Uri.parse(item.outlink ?: "")
        val params = HashMap<String, Any>()
        uri.queryParameterNames.filter { it != "route" }.forEach { params[it] = uri.getQueryParameter(it) ?: "" }
        params["sign"] = item.sign
        return FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment::class.java)
            .url(uri.getQueryParameter("route") ?: "/" + item.sign)
            .urlParams(params)
            .build()
    }
}

/*
 * Tests the side menu and top tab fragments inside the WebFragmentTest host activity, with module
 * data from the content server or the local app cache. The side-menu test seeds a cached app
 * record before init, so the first render comes from the cache and the server reply then replaces
 * it, both in the list and in the store. Each load opens the first module, which shows up in the
 * started-activity queue. The tab test checks page mapping, switching by sign and the host menu
 * callback, and that detach and attach rebuild the same pages.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.main.menu.MenuFrameLeftFragment;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zenbefen.android.app.weinan.start.AppHost.find;
import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu and the top tabs in the plain host activity, fed by the content server's app data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuFragmentsTest extends FactoryTestBase {
    @Test
    public void sideMenuShowsCachedThenServerModules_opensFirstAfterEachLoad_tapOpensModule() throws Exception {
        WebFragmentTest.Host a = Robolectric.buildActivity(WebFragmentTest.Host.class).setup().get();
        // The cached record holds a single module, so a one-row list can only have come from the
        // cache.
        DBAppBean cached = new DBAppBean();
        cached.setUrl("earlier");
        cached.setData("{\"module\":[{\"module_id\":\"news\",\"type\":\"1\",\"title\":\"要闻\"}]}");
        FactoryDb.get(a).save(cached);
        // Init runs after the cache is seeded so it can see the record.
        ConfigureUtils.init(a);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuFrameLeftFragment()).commitNow();
        ListView list = a.findViewById(R.id.menu_frame_left_listview);
        assertEquals(List.of("要闻"), rows(list));
        // Even the cached list opens its first module immediately.
        assertEquals("news", shadowOf(a).getNextStartedActivity().getBundleExtra("extra").getString("sign"));

        // More than one row means the server's modules have replaced the cached one.
        waitUntil(() -> rows(list).size() > 1);
        assertEquals(List.of("直播", "官网", "关于", "点播", "新闻", "专题"), rows(list));
        // The server load opens the first module again, this time the live screen.
        Intent first = shadowOf(a).getNextStartedActivity();
        assertEquals(ModLiveStyle9Activity.class.getName(), first.getComponent().getClassName());
        assertEquals("live9", first.getBundleExtra("extra").getString("sign"));
        List<DBAppBean> stored = FactoryDb.get(a).findAll(DBAppBean.class);
        // The server data replaces the cached record instead of adding a second one.
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getData().contains("\"more_site\""));

        // Adapter positions count the header, so positions 2 and 3 are expected to hold the second
        // and third module rows.
        View row = list.getAdapter().getView(2, null, list);
        ((View) find(row, "官网").getParent()).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(server.base() + "page.html", site.getDataString());
        row = list.getAdapter().getView(3, null, list);
        ((View) find(row, "关于").getParent()).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void sideMenuWithoutCacheShowsFailureOnServerErrorAndRetriesOnTap() throws Exception {
        // Points the API host at loopback port 1, where the connection fails, before the fragment
        // makes its first request.
        System.setProperty(ConfigureUtils.API_HOST_PROPERTY, "http://127.0.0.1:1/");
        WebFragmentTest.Host a = Robolectric.buildActivity(WebFragmentTest.Host.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuFrameLeftFragment()).commitNow();
        View failure = a.findViewById(R.id.loading_failure_layout);
        waitUntil(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        // Tapping the failure view retries: the loading layout shows and the failure layout hides
        // until the second attempt fails too.
        failure.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.request_layout).getVisibility());
        assertEquals(View.GONE, failure.getVisibility());
        waitUntil(() -> failure.getVisibility() == View.VISIBLE);
    }

    @Test
    public void topTabsHaveAPagePerModule_tapSwitchesPage_leftButtonAsksHostForMenu() throws Exception {
        WebFragmentTest.Host a = Robolectric.buildActivity(WebFragmentTest.Host.class).setup().get();
        TopTabMenuFragment menu = new TopTabMenuFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        ViewPager pager = ((FragmentPagerView) menu.getView()).getViewPager();
        waitUntil(() -> pager.getAdapter() != null);
        idle(200);
        View tabs = a.findViewById(R.id.top_tab_layout);
        // The bar shows five labels, but the pager holds only three pages.
        assertEquals(List.of("直播", "官网", "关于", "点播", "更多"), AppHost.visibleTexts(tabs));
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(page(a, pager) instanceof ModLiveStyle9Fragment);

        ((View) find(tabs, "官网").getParent()).performClick();
        idle(100);
        // Tapping the second label selects page 1, which is a link page carrying the site URL.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(server.base() + "page.html", page(a, pager).getArguments().getString("outLink"));
        ((View) find(tabs, "关于").getParent()).performClick();
        idle(100);
        assertEquals("about", page(a, pager).getArguments().getString("sign"));

        // A sign with a page switches the pager; a sign without one, such as "news", starts an
        // activity instead.
        menu.switchModualBySign("live9");
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        menu.switchModualBySign("news");
        assertEquals("news", shadowOf(a).getNextStartedActivity().getBundleExtra("extra").getString("sign"));

        a.findViewById(R.id.leftsetting).performClick();
        // The left button forwards to the host, which counts the menu requests.
        assertEquals(1, a.menuRequests);

        // Detaching and attaching destroys and recreates the fragment's view, so the pager must be
        // rebuilt with the same three pages.
        a.getSupportFragmentManager().beginTransaction().detach(menu).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(menu).commitNow();
        ViewPager again = ((FragmentPagerView) menu.getView()).getViewPager();
        waitUntil(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getCount());
    }

    /** The texts of the list's module rows (the adapter's rows after the list's header). */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header rows and stops at once if the adapter is not set yet.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            texts.addAll(AppHost.visibleTexts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    private static androidx.fragment.app.Fragment page(WebFragmentTest.Host a, ViewPager pager) {
        // The tag follows the pager adapter's "android:switcher:<pager id>:<position>" naming, so
        // it finds the fragment for the current page.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }
}

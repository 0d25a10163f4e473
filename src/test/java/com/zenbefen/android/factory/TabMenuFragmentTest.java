/*
 * One test hosts TabMenuFragment in a WebFragmentTest.Host, with tabs fed by the app data the
 * content server returns. page reads whichever fragment currently sits in R.id.frameLayout. tap
 * clicks a tab title's parent and then idles 100 ms, so the switch lands before the next
 * assertion.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.factory.main.menu.TabMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.zenbefen.android.app.weinan.start.AppHost.find;
import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom tab menu in a plain host activity, fed by the content server's app data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabMenuFragmentTest extends FactoryTestBase {
    @Test
    public void tabsShowModulePages_unconfiguredToasts_hostSwitchesOrOpensExtraModule() throws Exception {
        WebFragmentTest.Host a = Robolectric.buildActivity(WebFragmentTest.Host.class).setup().get();
        TabMenuFragment menu = new TabMenuFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // Polls until the menu has placed its first page.
        waitUntil(() -> page(a) != null);
        List<String> tabs = AppHost.visibleTexts(a.findViewById(R.id.tab_layout));
        // Exact tab titles and order, and the first tab's page is ModLiveStyle9Fragment.
        assertEquals(List.of("直播", "官网", "关于", "点播", "更多", "More"), tabs);
        assertTrue(page(a) instanceof ModLiveStyle9Fragment);

        tap(a, "官网");
        assertEquals(server.base() + "page.html", ((WebFragment) page(a)).getArguments().getString("outLink"));
        // Tapping a tab with no configured module shows a toast and leaves the WebFragment from
        // the previous tab in place.
        tap(a, "点播");
        assertEquals("该模块未配置", ShadowToast.getTextOfLatestToast());
        assertTrue(page(a) instanceof WebFragment);

        // "about" replaces the hosted page in place. "news" instead starts ModLiveStyle9Activity
        // carrying the sign, which is then built from that intent and waited on for its content.
        menu.switchModual("about");
        idle(100);
        assertEquals("about", page(a).getArguments().getString("sign"));
        menu.switchModual("news");
        Intent extra = shadowOf(a).getNextStartedActivity();
        assertEquals(ModLiveStyle9Activity.class.getName(), extra.getComponent().getClassName());
        assertEquals("news", extra.getBundleExtra("extra").getString("sign"));
        Activity news = Robolectric.buildActivity(ModLiveStyle9Activity.class, extra).setup().get();
        waitUntil(() -> texts(news).contains("渭南新闻综合"));

        // Returns to the web tab first, then changeChild must put the "more_site" page in the
        // frame.
        tap(a, "官网");
        menu.changeChild("more_site");
        idle(100);
        assertEquals("more_site", page(a).getArguments().getString("sign"));
    }

    private static Fragment page(WebFragmentTest.Host a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static void tap(WebFragmentTest.Host a, String title) throws InterruptedException {
        // find returns the title text. Its parent is the tab view that takes the click.
        View tab = find(a.findViewById(R.id.tab_layout), title);
        ((View) tab.getParent()).performClick();
        idle(100);
    }

}

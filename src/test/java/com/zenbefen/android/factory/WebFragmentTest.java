/*
 * Drives a WebFragment inside a minimal FragmentActivity under Robolectric and checks it against a
 * local content server. It covers how the page URL is chosen, progress and back handling,
 * pull-to-refresh, the JavaScript bridge, page dialogs and the right-edge menu gesture. Each test
 * builds a fresh Host through host(), which passes the sign and outLink arguments and idles so the
 * fragment can start loading. The test then reads the WebView through its Robolectric shadow. The
 * static settings a test changes, the refresh template flag and the user token, are reset after
 * every test.
 */
package com.zenbefen.android.factory;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.views.WebScrollerView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ModuleActionBar;
import com.zenbefen.android.util.InfoJSCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import payment.PaySdk;

import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web module page in a plain host activity, against the local content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebFragmentTest extends FactoryTestBase {
    /** A host as the menus' activities are: it opens its menu when asked. */
    public static class Host extends FragmentActivity implements HomeEvent {
        /**
         * Counts rightClick calls, so a test can see that a gesture asked the host to open its
         * menu.
         */
        int menuRequests;

        public void toHome() {
        }

        public void gotoChild(Bundle bundle) {
        }

        public void rightClick() {
            menuRequests++;
        }

        /**
         * Always reports the menu as closed.
         */
        public boolean isMenuOpen() {
            return false;
        }
    }

    @After
    public void tearDown() {
        // template_map and SETTING_USER_TOKEN are static, so the refresh flag and the token that
        // single tests set would otherwise carry into the next test.
        ConfigureUtils.template_map.remove("webviewDownRefresh");
        Variable.SETTING_USER_TOKEN = "";
    }

    /**
     * With an out link the fragment loads that URL directly. Progress 40 shows the bar at 40, and
     * progress 100 hides it. Back first steps through WebView history while it can go back. Only
     * when it cannot go back does the activity finish.
     */
    @Test
    public void outLinkLoadsWithProgressAndTitle_backGoesBackInHistoryThenCloses() throws Exception {
        Host a = host(null, server.base() + "page.html");
        WebView web = web(a);
        waitUntil(() -> (server.base() + "page.html").equals(shadowOf(web).getLastLoadedUrl()));
        ProgressBar progress = a.findViewById(R.id.progress);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        shadowOf(web).setCanGoBack(true);
        back(a);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(a);
        assertTrue(a.isFinishing());
    }

    /**
     * Without outLink the fragment asks the server for its page URL. It makes exactly one request
     * to the webview url endpoint and loads the page the server answers with.
     */
    @Test
    public void withoutOutLinkTheUrlComesFromTheServer() throws Exception {
        Host a = host(null, null);
        WebView web = web(a);
        waitUntil(() -> (server.base() + "page.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(1, server.count("/webview/url?a=webview&m_id="));
    }

    /**
     * The sign about makes the fragment show HTML as data rather than load a URL. The loaded data
     * ends in literal paragraph tags, not escaped text.
     */
    @Test
    public void aboutUsShowsTheUnescapedHtml() throws Exception {
        Host a = host("about", null);
        WebView web = web(a);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith("<p>渭南新闻客户端</p>"));
    }

    @Test
    public void pullToRefreshReloadsWhenEnabled() throws Exception {
        // Refresh is enabled only through this template entry, which must be set before the
        // fragment is built.
        ConfigureUtils.template_map.put("webviewDownRefresh", "1");
        Host a = host(null, server.base() + "page.html");
        WebView web = web(a);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The pull container sits three parents above the WebView, so the cast fails if that
        // nesting changes.
        WebScrollerView pull = (WebScrollerView) ((ViewGroup) web.getParent().getParent()).getParent();
        long t = 0;
        // A 300 px downward drag, y 100 to 400, opens the refresh header, which is child 0. The
        // page-finished callback closes the header again.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
        View header = pull.getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, server.base() + "page.html");
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void bridgeAnswersInfoOpensAppsPicksAndPaysUnpaid() throws Exception {
        Host a = host(null, server.base() + "page.html");
        WebView web = web(a);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The bridge registered under the name android answers in two ways: by loading javascript:
        // URLs into the page and by starting intents.
        InfoJSCallBack js = (InfoJSCallBack) shadowOf(web).getJavascriptInterface("android");

        js.callUserInfo();
        assertEquals("javascript:getUserInfo()", shadowOf(web).getLastLoadedUrl());
        js.callSystemInfo();
        // System info is built asynchronously. With no location available in the test, it carries
        // the location failure text.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getSystemInfo({\"deviceInfo\":"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("get location failure"));
        js.callLocation();
        waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getLocation("));

        js.makeMail("news@example.org");
        assertEquals("mailto:news@example.org", next(a).getDataString());
        js.makeMsm("10086");
        assertEquals("smsto:10086", next(a).getDataString());
        // An absent package reports as not installed, so openApp falls back to the package's
        // market page.
        assertFalse(js.getAppState("org.example.absent"));
        js.openApp("org.example.absent", "");
        assertEquals("market://details?id=org.example.absent", next(a).getDataString());
        js.showPhotoActionSheet();
        assertEquals("image/*", next(a).getType());

        // The pay call reaches PaySdk with the type appended to the order string. The payment does
        // not succeed here, so the failure toast shows.
        js.hgPay("order=1", "weixin");
        assertTrue(PaySdk.INSTANCE.getRequests().contains("weixin order=1&type=weixin"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The reload from onRefresh lands only after the idle. It replaces the about:blank load,
        // so the page URL is the last one loaded again.
        js.onRefresh();
        web.loadUrl("about:blank");
        idle(200);
        assertEquals(server.base() + "page.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        js.goBack();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /**
     * Whether user info and app installs are given depends on the host of the page last started,
     * not on its path. A foreign host gets neither the token nor a download, while another page on
     * the server's host gets both.
     */
    @Test
    public void bridgeGivesUserInfoAndInstallsOnlyToPagesOnTheModulesHost() throws Exception {
        Host a = host(null, server.base() + "page.html");
        WebView web = web(a);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        InfoJSCallBack js = (InfoJSCallBack) shadowOf(web).getJavascriptInterface("android");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Set only for this test and cleared by tearDown.
        Variable.SETTING_USER_TOKEN = "t0ken";

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page.html", null);
        js.callUserInfo();
        js.installApp("http://elsewhere.example/org.example.app.apk");
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("t0ken"));
        assertEquals(0, downloads.getRequestCount());

        shadowOf(web).getWebViewClient().onPageStarted(web, server.base() + "other.html", null);
        js.callUserInfo();
        js.installApp(server.base() + "org.example.app.apk");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("t0ken"));
        assertEquals(1, downloads.getRequestCount());
    }

    /**
     * Confirm and geolocation prompts open a dialog and answer the page only after a button press.
     * The negative button cancels the confirm and denies location.
     */
    @Test
    public void pageDialogsWaitForTheUser_rightEdgeFlingOpensTheMenu() throws Exception {
        Host a = host(null, server.base() + "page.html");
        WebView web = web(a);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean[] confirmed = new boolean[1];
        JsResult confirm = new JsResult(r -> confirmed[0] = true);
        chrome.onJsConfirm(web, server.base(), "删除？", confirm);
        assertFalse(confirmed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(shadowOf(confirm).wasCancelled());
        assertFalse(confirmed[0]);
        Boolean[] allowed = new Boolean[1];
        chrome.onGeolocationPermissionsShowPrompt("http://elsewhere.example", (o, allow, retain) -> allowed[0] = allow);
        // allowed stays null until the dialog is answered, which shows the callback waits for the
        // user.
        assertNull(allowed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(false, allowed[0]);

        // A leftward drag of 200 px starting at x 300 on the right-edge view makes the fragment
        // call rightClick on its HomeEvent host exactly once.
        View edge = a.findViewById(R.id.webview_gesture_right);
        long t = SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(1, a.menuRequests);
    }

    /**
     * Either argument may be null. The fragment is committed at once into the content view, then
     * the main looper idles 700 ms so its first load can begin.
     */
    private Host host(String sign, String outLink) throws Exception {
        Host a = Robolectric.buildActivity(Host.class).setup().get();
        Bundle args = new Bundle();
        args.putString("sign", sign);
        args.putString("outLink", outLink);
        WebFragment f = new WebFragment();
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle(700);
        return a;
    }

    private static WebView web(Host a) {
        return a.findViewById(R.id.web_view);
    }

    private static void back(Host a) {
        // The cast below only succeeds if the back button's direct parent is a ModuleActionBar.
        // The click then goes through that bar's own view lookup.
        View bar = a.findViewById(R.id.factory_action_bar_back);
        ((ModuleActionBar) bar.getParent()).findViewById(R.id.factory_action_bar_back).performClick();
    }

    private static Intent next(Host a) {
        return shadowOf(a).getNextStartedActivity();
    }

}

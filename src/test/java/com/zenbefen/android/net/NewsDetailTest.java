/*
 * Robolectric tests for NewsDetailActivity opened through ARouter at /news_detail/NewsInfoStyle1
 * with a JSON page parameter, checking what the WebView gets from loadDataWithBaseURL. open clears
 * host.reached, navigates, follows 100 ms and waits until the WebView has data, and page reads the
 * last load. The HTML and template sign can come from the parameter, or an id can fetch content
 * from the news detail API on LocalApiServer. The first test also checks the action bar shade
 * while scrolling, the status bar colour on leaving, and that unsafe template signs fall back to
 * the zhengwen folder.
 */
package com.zenbefen.android.net;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.mod_newsdetail.NewsDetailActivity;
import java.time.Duration;
import localserver.LocalApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    static NewsDetailActivity open(AppHost host, JSONObject param) throws Exception {
        // Clearing first makes index 0 the activity reached by this navigation.
        host.reached.clear();
        ARouter.getInstance().build("/news_detail/NewsInfoStyle1")
                .withString("hmas_page_custom_parameter", param.toString()).navigation();
        host.follow(Duration.ofMillis(100));
        // The cast fails the test if another activity was reached first.
        NewsDetailActivity a = (NewsDetailActivity) host.reached.get(0);
        // Waits, within Await's time limit, until the WebView has been handed its page.
        Await.until(() -> shadowOf(a.getWebView()).getLastLoadDataWithBaseURL() != null);
        return a;
    }

    static ShadowWebView.LoadDataWithBaseURL page(NewsDetailActivity a) {
        return shadowOf(a.getWebView()).getLastLoadDataWithBaseURL();
    }

    @Test
    public void htmlFromParameterLoadsInTemplateFolder_scrollAndLeave() throws Exception {
        AppHost host = new AppHost().boot();
        // Body HTML, the style2 template sign, and attachments given as a JSON string array.
        JSONObject param = new JSONObject().put("hmas_html", "<p>正文段落</p>").put("hmas_sign", "style2")
                .put("hmas_attachments", "[{\"url\":\"a.png\",\"title\":\"图一\"}]");
        NewsDetailActivity a = open(host, param);
        // The base URL is the asset folder named by the sign.
        assertEquals("file:///android_asset/style2/", page(a).baseUrl);
        assertTrue(page(a).data.contains("<article id=\"hmas_content\"><p>正文段落</p></article>"));
        assertTrue(page(a).data.contains("<img src=\"a.png\"/><figcaption>图一</figcaption>"));
        assertEquals("text/html", page(a).mimeType);

        // scrolling the article turns the action bar opaque; leaving restores the status bar colour
        android.util.TypedValue themed = new android.util.TypedValue();
        // The theme's status bar colour is read before leaving, to compare with the colour
        // restored on finish.
        a.getTheme().resolveAttribute(android.R.attr.statusBarColor, themed, true);
        assertEquals(Color.WHITE, a.getWindow().getStatusBarColor());
        ColorDrawable shade = (ColorDrawable) a.getBinding().actionBar.getBackground();
        // The shade is fully transparent at the top; scrolling to 400 makes it opaque, and
        // scrolling back clears it.
        assertEquals(0, shade.getAlpha());
        a.getWebView().scrollTo(0, 400);
        assertEquals(255, shade.getAlpha());
        a.getWebView().scrollTo(0, 0);
        assertEquals(0, shade.getAlpha());
        a.finish();
        assertTrue(a.isFinishing());
        assertEquals(themed.data, a.getWindow().getStatusBarColor());

        // a template sign that is absolute, has ':' or '..' (also encoded) falls back to zhengwen
        for (String sign : new String[] {"/sdcard/x", "file:x", "../x", "a/%2E%2E/b"}) {
            // put changes the same param object, so each open uses the next sign; the sign is the
            // failure message.
            assertEquals(sign, "file:///android_asset/zhengwen/", page(open(host, param.put("hmas_sign", sign))).baseUrl);
        }
    }

    @Test
    public void idFetchesContentFromNewsDetailApi_failureLeavesEmpty() throws Exception {
        AppHost host = new AppHost();
        // The server points the app's config at itself before boot, so boot is called only after
        // this.
        try (LocalApiServer server = LocalApiServer.start().pointConfigAt(host.app)) {
            host.boot();
            NewsDetailActivity a = open(host, new JSONObject().put("id", "1001"));
            // The page data is the failure message, showing the HTML when the text is missing.
            assertTrue(page(a).data, page(a).data.contains("来自本地服务器的正文"));
            assertTrue(page(a).data.contains("<img src=\"pic1.png\"/>"));
            assertEquals("file:///android_asset/zhengwen/", page(a).baseUrl);
            assertTrue(server.getReceived().contains("GET /news/detail?id=1001"));

            // An id the server cannot serve leaves the page data empty.
            assertEquals("", page(open(host, new JSONObject().put("id", "404"))).data);
        }
    }
}

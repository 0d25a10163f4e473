/*
 * Robolectric tests for a module page: each builds a bare host activity, attaches the fragment
 * that ConfigureUtils.getFragment returns for a sign, and checks what it shows against the content
 * server. The page helper runs setup and commits the fragment with commitNow, so views can be
 * queried as soon as it returns. Asynchronous loads are handled by polling with waitUntil or
 * pausing with idle. The tests cover ordering and hiding of list sections, reuse of earlier data
 * when offline, and the live detail flow from a tap through mask, playback, rotation, share and
 * disconnect. They also cover the vod grid adapters, and a share tap made before any channel data
 * exists.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle16VodAdapter;
import com.zenbefen.android.factory.adapter.ModVodStyle17Adapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle16LiveDetailVideoFragment;
import com.zenbefen.android.factory.modmixmediastyle16.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import sharesdk.ShareSdk;

import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mixed-media style 16 page, as ConfigureUtils.getFragment gives it, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MixMediaStyle16Test extends FactoryTestBase {
    /** A plain factory screen hosting the module page (test only). */
    public static class Host extends BaseActivity {
    }

    /**
     * First test. It loads "mix16" and waits for text from two separate sections, so both loads
     * have landed. It then checks that the nine expected labels all appear, in that relative
     * order.
     */
    @Test
    public void pageShowsGridsAndLists_titlesFromAttrsOrDefaults_hidesEmpty_cacheFirst() throws Exception {
        Host a = page("mix16").get();
        waitUntil(() -> texts(a).contains("渭南交通广播") && texts(a).contains("健康课堂"));
        List<String> t = texts(a);
        List<String> order = List.of("电视直播", "渭南一套", "渭南二套", "广播直播", "渭南交通广播", "精品栏目", "秦东剧场", "全部栏目", "渭南新闻");
        assertTrue(t.toString(), t.containsAll(order));
        // Each label's first occurrence must come before the next one's. A missing label fails
        // containsAll first, so indexOf never returns -1 here.
        for (int i = 1; i < order.size(); i++) assertTrue(t.toString(), t.indexOf(order.get(i - 1)) < t.indexOf(order.get(i)));

        // For the "mix16b" sign the wait also needs exactly one request matching "type=none". The
        // header check therefore runs only after that request has been made.
        Host b = page("mix16b").get();
        waitUntil(() -> texts(b).contains("渭南一套") && texts(b).contains("渭南新闻") && server.count("type=none") == 1);
        // Gives the page time to apply the response before the header is expected to be GONE.
        idle(200);
        assertEquals(View.GONE, b.findViewById(R.id.mixmedia_list_header_baselayout_gb).getVisibility());
        assertTrue(texts(b).containsAll(List.of("看电视", "其他频道", "全部频道")));

        // With the server stopped and no active network, a third page for "mix16" can't fetch
        // anything. It must still show content that page a loaded earlier.
        server.stop();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host c = page("mix16").get();
        idle(200);
        assertTrue(texts(c).containsAll(List.of("渭南一套", "渭南交通广播", "秦东剧场", "渭南新闻")));
    }

    @Test
    public void tvTapOpensLiveDetail_maskThenPlays_scheduleMarksOnAir_rotation_share_statistics() throws Exception {
        // Registers a 600000 ms duration for the channel 31 stream with ShadowMediaPlayer, so the
        // player has media info for this data source under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "live/31.m3u8"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<Host> controller = page("mix16");
        Host a = controller.get();
        waitUntil(() -> texts(a).contains("渭南一套"));
        ((View) find(a.getWindow().getDecorView(), "渭南一套").getParent()).performClick();
        // The combined title and the "playing" label must both be present, so the detail header
        // and its schedule have both loaded.
        waitUntil(() -> texts(a).contains("渭南一套 渭南新闻") && texts(a).contains(a.getString(R.string.playing)));

        // The schedule is the first child of program_layout, with one row per time slot below (8
        // in all).
        ListView schedule = (ListView) ((ViewGroup) a.findViewById(R.id.program_layout)).getChildAt(0);
        assertEquals(8, schedule.getAdapter().getCount());
        String onAir = null;
        // The expected on-air entry is the last slot whose start is not after the current time. At
        // 13:15 the slots 00:00 through 12:00 qualify, so onAir is the 12:00 name. At 00:00 the
        // first slot always qualifies.
        for (String[] p : new String[][]{{"00:00", "午夜剧场"}, {"06:00", "早间新闻"}, {"09:00", "上午剧场"}, {"12:00", "午间新闻"},
                {"14:00", "下午剧场"}, {"18:00", "渭南新闻联播"}, {"20:00", "黄金剧场"}, {"22:30", "晚间新闻"}}) {
            if (!LocalTime.parse(p[0]).isAfter(LocalTime.now())) onAir = p[1];
        }
        // The row is the parent of the visible "playing" label, and its item_name must match
        // onAir.
        View marked = (View) find(schedule, a.getString(R.string.playing)).getParent();
        assertEquals(onAir, ((TextView) marked.findViewById(R.id.item_name)).getText().toString());

        ViewGroup video = a.findViewById(R.id.video_container);
        VideoPlayerBase player = (VideoPlayerBase) video.getChildAt(0);
        // Child 0 is the player and child 1 is a mask over it. The mask starts visible, and after
        // 200 ms the player is still idle, so playback waits for a tap on the mask's first child.
        ViewGroup mask = (ViewGroup) video.getChildAt(1);
        assertEquals(View.VISIBLE, mask.getVisibility());
        idle(200);
        assertFalse(player.isPlaying());
        mask.getChildAt(0).performClick();
        assertEquals(View.GONE, mask.getVisibility());
        // One play action for channel 31 must reach the server, counted exactly once.
        waitUntil(() -> player.isPlaying() && server.count("action=play&id=31") == 1);

        // Copies the current configuration and changes only the orientation, then calls
        // onConfigurationChanged directly. Landscape hides the schedule and portrait shows it
        // again.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        assertEquals(View.GONE, a.findViewById(R.id.program_layout).getVisibility());
        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        a.onConfigurationChanged(portrait);
        assertEquals(View.VISIBLE, a.findViewById(R.id.program_layout).getVisibility());

        // Clearing first makes index 0 the request produced by the tap on the view tagged
        // "menu:3".
        ShareSdk.INSTANCE.getRequests().clear();
        a.getWindow().getDecorView().findViewWithTag("menu:3").performClick();
        Map<String, Object> share = ShareSdk.INSTANCE.getRequests().get(0);
        assertEquals("渭南直播 渭南新闻", share.get("title"));
        assertEquals(server.base() + "live/31.html?_hgOutLink=live/livedetail&channel_id=31", share.get("content_url"));
        assertEquals("渭南发布", share.get("share_from"));

        // Pausing and stopping the activity must send exactly one disconnect for channel 31.
        controller.pause().stop();
        waitUntil(() -> server.count("action=disconnect&id=31") == 1);
    }

    /**
     * Runs the same check on both vod adapters. A new adapter has count 0. A row is created for
     * the first item, and rebinding position 0 with that row after a second append shows both
     * names. So one row carries two items.
     */
    @Test
    public void vodGridsShowTheLastRowsSecondItemAfterMoreLoad_emptyListHasNoRow() throws Exception {
        // Map.of() gives each adapter no attributes.
        for (DataListAdapter grid : new DataListAdapter[]{new ModMixMediaStyle16VodAdapter(host.app, Map.of()), new ModVodStyle17Adapter(host.app, Map.of())}) {
            assertEquals(0, grid.getCount());
            grid.appendData(MixMediaJsonParse.getVodList("[{\"name\":\"一\"}]"));
            View row = grid.getView(0, null, null);
            grid.appendData(MixMediaJsonParse.getVodList("[{\"name\":\"二\"}]"));
            assertEquals(List.of("一", "二"), AppHost.visibleTexts(grid.getView(0, row, null)));
        }
    }

    /**
     * The detail fragment is given channel "31", but nothing has loaded that channel yet. A share
     * tap right after the commit must record no request.
     */
    @Test
    public void liveDetailShareTappedBeforeTheChannelLoadsSharesNothing() throws Exception {
        Host a = Robolectric.buildActivity(Host.class, new Intent().putExtra("sign", "mix16")).setup().get();
        ModMixMediaStyle16LiveDetailVideoFragment detail = new ModMixMediaStyle16LiveDetailVideoFragment("31");
        Bundle args = new Bundle();
        args.putString("sign", "mix16");
        detail.setArguments(args);
        // commitNow puts the fragment's views in place before the menu view is looked up by tag.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        ShareSdk.INSTANCE.getRequests().clear();
        a.getWindow().getDecorView().findViewWithTag("menu:3").performClick();
        assertTrue(ShareSdk.INSTANCE.getRequests().isEmpty());
    }

    /**
     * Sets the activity up fully with the sign as an extra, then adds the page with commitNow so
     * it is attached on return. The controller is returned so tests can drive lifecycle steps
     * later.
     */
    private static ActivityController<Host> page(String sign) {
        ActivityController<Host> c = Robolectric.buildActivity(Host.class, new Intent().putExtra("sign", sign)).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConfigureUtils.getFragment(sign)).commitNow();
        return c;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals text exactly. Only the
     * TextView's own visibility is checked, not its ancestors'. Returns null when nothing matches,
     * so callers that take getParent fail with NullPointerException.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Drives the factory screens end to end: each test builds a screen link with Go2Util, starts the
 * resulting activity through the booted host, and waits on the views' visible texts while the
 * content server answers the requests. The helpers reuse the host's started-activity queue: `open`
 * takes the next started activity and `clickAndNext` returns whatever a tap starts. Server request
 * counts prove that reloads and paging happened. Stopping the server and reporting no active
 * network shows that a later open falls back to cached data.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.fragment.ModLiveStyle9DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModLiveStyle9DetailVideoFragment;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.zenbefen.android.app.weinan.start.AppHost.find;
import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory screens, opened as Go2Util opens them, against the local content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FactoryScreensTest extends FactoryTestBase {
    @Test
    public void liveStyle9ListsTvAboveRadio_pullRefreshReloads_cacheShowsOffline() throws Exception {
        // Each open is a fresh activity, so the texts are read from the view tree on every poll
        // rather than captured once.
        Activity a = open("live9", "ModLiveStyle9", null);
        waitUntil(() -> texts(a).contains("渭南新闻综合") && texts(a).contains("渭南交通音乐广播"));
        List<String> t = texts(a);
        // The indexes check section order: the first heading comes before its channel, which comes
        // before the second heading, which comes before the second section's channel.
        assertTrue(t.toString(), t.indexOf("电视") < t.indexOf("渭南新闻综合")
                && t.indexOf("渭南新闻综合") < t.indexOf("广播") && t.indexOf("广播") < t.indexOf("渭南新闻广播"));

        // The counts are taken before the gesture, so the wait below only passes on new list
        // requests of both kinds.
        int radioLoads = server.count("type=radio"), tvLoads = server.count("type=tv");
        pullDown(a.findViewById(R.id.factory_list_view));
        waitUntil(() -> server.count("type=radio") > radioLoads && server.count("type=tv") > tvLoads);

        // With the server gone and the device offline, the second screen can only fill from the
        // cache written by the first load. The absent retry text confirms that no failure state
        // was shown.
        server.stop();
        offline(a);
        Activity b = open("live9", "ModLiveStyle9", null);
        waitUntil(() -> texts(b).contains("渭南新闻综合") && texts(b).contains("渭南新闻广播"));
        assertFalse(texts(b).contains(a.getString(R.string.factory_load_failure_retry)));
    }

    @Test
    public void liveStyle9TapOpensDetailByKind_outlinkOpensLink() throws Exception {
        Activity a = open("live9", "ModLiveStyle9", null);
        waitUntil(() -> texts(a).contains("渭南交通音乐广播"));
        // The TV channel's detail is expected with id 11 and isAudio "0". The radio channel must
        // reach the same detail activity with isAudio "1".
        Bundle tv = clickAndNext(a, "渭南新闻综合").getBundleExtra("extra");
        assertEquals("11", tv.getString("id"));
        assertEquals("0", tv.getString("isAudio"));
        Intent radio = clickAndNext(a, "渭南新闻广播");
        assertEquals(ModLiveStyle9Detail1Activity.class.getName(), radio.getComponent().getClassName());
        assertEquals("1", radio.getBundleExtra("extra").getString("isAudio"));
        // An outlink entry starts a view intent on the server URL instead of a detail screen.
        Intent link = clickAndNext(a, "网络直播间");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.base() + "outlink/live13.html", link.getDataString());
    }

    @Test
    public void liveDetailPlaysRadioInAudioPlayer_tvInVideoView() throws Exception {
        FragmentActivity radio = (FragmentActivity) open("live9", "ModLiveStyle9Detail1", Map.of("id", "21", "isAudio", "1"));
        waitUntil(() -> texts(radio).contains("正在播出：早间新闻"));
        assertTrue(fragment(radio) instanceof ModLiveStyle9DetailAudioFragment);
        // The audio fragment starts the service with the stream URL as the "url" extra; here the
        // expected URL is live/21.m3u8 under the server base.
        Intent play = shadowOf(host.app).getNextStartedService();
        assertEquals(server.base() + "live/21.m3u8", play.getStringExtra("url"));
        // Registers a 1000 ms duration and zero preparation delay for that URL with the shadow
        // media player, so the service's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starts the service on the same intent the fragment sent, with flags 0 and start id 1.
        AudioService service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1).get();
        // The player is private to the service, so it is read reflectively.
        waitUntil(() -> ((MediaPlayer) ReflectionHelpers.getField(service, "player")).isPlaying());

        // no isAudio: the channel's kind comes from its detail
        FragmentActivity tv = (FragmentActivity) open("live9", "ModLiveStyle9Detail1", Map.of("id", "12"));
        waitUntil(() -> texts(tv).contains("正在播出：百姓生活"));
        assertTrue(fragment(tv) instanceof ModLiveStyle9DetailVideoFragment);
        // The view id comes from the live module's own R class, not the factory's.
        ShadowVideoView video = shadowOf((VideoView) tv.findViewById(com.zenbefen.android.factory.modlivestyle9.R.id.mod_live9_detail_video));
        assertEquals(server.base() + "live/12.m3u8", video.getVideoURIString());
        // START means start() was called on the video view after its URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void liveDetailOfUnknownChannelAddsNoFragmentAndStays() throws Exception {
        FragmentActivity a = (FragmentActivity) open("live9", "ModLiveStyle9Detail1", Map.of("id", "99"));
        // Waits for exactly one detail request, then idles so the reply can be handled before
        // checking that no fragment was added and the activity did not finish.
        waitUntil(() -> server.count("channel_id=99") == 1);
        idle(500);
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void vodDetailsPagesBy15_cachesFirstPage_opensItem() throws Exception {
        // The server is expected to hold 19 items for column 101, in pages of 15.
        Activity a = open("vod", "VodDetails", Map.of("id", "101", "name", "渭南新闻"));
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        assertTrue(texts(a).contains("渭南新闻"));
        XListView list = a.findViewById(R.id.factory_list_view);
        DataListAdapter adapter = ((ListViewLayout) list.getParent()).getAdapter();
        assertEquals(15, adapter.getSize());
        // Scrolling one list height reaches the end and triggers the next page. Its 4 items bring
        // the adapter from 15 to 19.
        list.scrollListBy(list.getHeight());
        waitUntil(() -> adapter.getSize() == 19);
        idle(300);
        // A page shorter than 15 ends paging: the footer hides and no request for offset 19 is
        // made.
        assertEquals(View.GONE, a.findViewById(R.id.factory_xlist_footer_content).getVisibility());
        assertEquals(0, server.count("offset=19"));
        // The cache key is the full first-page URL with offset 0.
        assertNotNull(FactoryDb.get(a).find(DBListBean.class,
                server.base() + "vod/list?type=column&count=15&column_id=101&offset=0"));

        // Scrolls back so the first item's row exists in the view tree for `find`.
        list.setSelection(0);
        idle(100);
        Intent item = clickAndNext(a, "渭南新闻 第1期");
        // The player activity is matched by name within the VodDetailsActivity package.
        assertEquals(VodDetailsActivity.class.getPackage().getName() + ".VideoPlayerActivity", item.getComponent().getClassName());
        Bundle extra = item.getBundleExtra("extra");
        assertEquals(server.base() + "vod/v1.mp4", extra.getString("url"));
        assertEquals("渭南新闻 第1期", ((Map<?, ?>) extra.getSerializable("share_map")).get("title"));

        server.stop();
        offline(a);
        Activity b = open("vod", "VodDetails", Map.of("id", "101", "name", "渭南新闻"));
        // Offline, the cached first page still shows through its last item, number 15.
        waitUntil(() -> texts(b).contains("渭南新闻 第15期"));
    }

    @Test
    public void vodDetailsBadReplyShowsFailure() throws Exception {
        // Column 404 gets a reply the screen cannot use, so both the retry text and the failure
        // toast are expected.
        Activity a = open("vod", "VodDetails", Map.of("id", "404", "name", "无此栏目"));
        waitUntil(() -> texts(a).contains(a.getString(R.string.factory_load_failure_retry)));
        assertEquals(a.getString(R.string.factory_load_failure), ShadowToast.getTextOfLatestToast());
    }

    private Activity open(String sign, String screen, Map<String, String> args) throws Exception {
        // Starts the activity the link resolves to, then takes it off the application's
        // started-activity queue and runs it through the host.
        Go2Util.goTo(host.app, Go2Util.join(sign, screen, args), "", "", null);
        return host.start(shadowOf(host.app).getNextStartedActivity(), Duration.ZERO);
    }

    /**
     * Taps the parent of the view showing the text, since rows take clicks on their container,
     * then returns the intent that tap started.
     */
    private Intent clickAndNext(Activity a, String text) {
        ((View) find(a.getWindow().getDecorView(), text).getParent()).performClick();
        return shadowOf(host.app).getNextStartedActivity();
    }

    private static Fragment fragment(FragmentActivity a) {
        // Detail fragments are placed in the window's content container.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Sends a downward drag from y=100 through five 100-pixel moves, 10 ms apart, to y=600, then
     * releases there; this distance triggers pull-to-refresh.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static void offline(Context c) {
        // A null active network makes connectivity checks report offline.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}

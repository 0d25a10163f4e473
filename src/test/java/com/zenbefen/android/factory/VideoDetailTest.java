/*
 * Tests for VideoDetailActivity launched the way list items launch it. open builds a three-item
 * NewsBean list and calls Go2Util.goTo with the vod link for one id and the list in a bundle. It
 * then builds the activity from the intent the application started. setUp initialises
 * ConfigureUtils on the host application. Tests that set contentDetailStyle rely on tearDown
 * removing it, so later tests get the default layout. Coverage includes caching, playback through
 * ShadowVideoView, footer styles and actions, comments, moving between list items, connectivity
 * tips, and a launch without a list.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.db.FactoryDb;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sharesdk.ShareSdk;

import static com.zenbefen.android.app.weinan.start.AppHost.idle;
import static com.zenbefen.android.app.weinan.start.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail screen, opened as list items open it (Go2Util with the item's id and the list). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoDetailTest extends FactoryTestBase {
    @Before
    public void setUp() throws Exception {
        ConfigureUtils.init(host.app);
    }

    @After
    public void tearDown() {
        ConfigureUtils.template_map.remove("contentDetailStyle");
    }

    /**
     * The first load must store a DBDetailBean under the detail request URL. With the server
     * stopped and no network, "v1" still renders from that record. "v2" was never loaded, so it
     * shows the failure layout.
     */
    @Test
    public void detailLoadsAndIsCached_offlineShowsCache_elseFailure() throws Exception {
        VideoDetailActivity a = open("v1").get();
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        String all = String.join("|", texts(a));
        assertTrue(all, all.contains("渭南台") && all.contains("本期节目 1 的正文"));
        assertNotNull(FactoryDb.get(a).find(DBDetailBean.class, server.base() + "publish/detail?type=video&id=v1"));

        server.stop();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideoDetailActivity b = open("v1").get();
        assertTrue(texts(b).contains("渭南新闻 第1期"));
        VideoDetailActivity c = open("v2").get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void playPlaysInEmbeddedView_pauses_rotatesToFullScreenAndBack() throws Exception {
        ActivityController<VideoDetailActivity> ctl = open("v1");
        VideoDetailActivity a = ctl.get();
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        // Play must point the embedded VideoView at the item's mp4. The prepared listener is then
        // called by hand, and the shadow must report START.
        a.findViewById(R.id.content_vod_play).performClick();
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.live_detail_video_view));
        assertEquals(server.base() + "vod/v1.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ((View) a.findViewById(R.id.vod_layout).getParent()).performClick();
        idle(100);
        assertEquals("00:00:00/00:02:00", ((TextView) a.findViewById(R.id.live_detail_cur_time)).getText().toString());
        a.findViewById(R.id.live_detail_pause_btn).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // The full-screen tap is followed by a real landscape qualifier change. The title bar is
        // then hidden and the video back button shown. Back plus a portrait change brings the
        // details back.
        a.findViewById(R.id.live_detail_full_screen).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        ctl.configurationChange();
        assertEquals(View.GONE, ((View) a.findViewById(R.id.content_title_tv).getParent()).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_detail_video_back_btn).getVisibility());
        a.findViewById(R.id.live_detail_video_back_btn).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        ctl.configurationChange();
        assertTrue(texts(a).contains("渭南新闻 第1期"));
    }

    @Test
    public void footerStyle2_favouriteOnOff_share_commentBadge_fontSize() throws Exception {
        // Style 2 gives the footer with favourite, share, comment and font buttons. The wait on
        // the comment count also means the counts have loaded.
        ConfigureUtils.template_map.put("contentDetailStyle", "2");
        ActivityController<VideoDetailActivity> ctl = open("v1");
        VideoDetailActivity a = ctl.get();
        waitUntil(() -> texts(a).contains("12 评论"));
        ImageView favor = a.findViewById(R.id.detail_footer_btn_03);
        favor.performClick();
        assertEquals(R.drawable.tabbar_icon_favor_selected_2x, shadowOf(favor.getDrawable()).getCreatedFromResId());
        // The favourite must still be selected after pause and resume. A second tap turns it off
        // and shows the unselected drawable.
        ctl.pause().resume();
        assertEquals(R.drawable.tabbar_icon_favor_selected_2x, shadowOf(favor.getDrawable()).getCreatedFromResId());
        favor.performClick();
        assertEquals(R.drawable.footer_collection_bt_selected_bg, shadowOf(favor.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.detail_footer_btn_01).performClick();
        // Requests are not cleared here, so the last entry is the one from this tap.
        Map<String, Object> share = ShareSdk.INSTANCE.getRequests().get(ShareSdk.INSTANCE.getRequests().size() - 1);
        assertEquals(server.base() + "vod/v1.html", share.get("content_url"));
        a.findViewById(R.id.detail_footer_btn_02).performClick();
        // The comment button starts an activity on the application with the item id as cmid.
        Intent comment = shadowOf(host.app).getNextStartedActivity();
        assertEquals("v1", comment.getBundleExtra("extra").getString("cmid"));

        a.findViewById(R.id.detail_footer_btn_04).performClick();
        // Checks the big font option through the private fontRadioGroup. The body must then be
        // 22sp: at xhdpi (density 2, font scale 1) that is 22 × 2 = 44 px, checked within 0.01.
        android.widget.RadioGroup fonts = ReflectionHelpers.getField(a, "fontRadioGroup");
        fonts.check(R.id.font_big_rb);
        TextView body = a.findViewById(R.id.content_tv);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, a.getResources().getDisplayMetrics()), body.getTextSize(), 0.01);
    }

    @Test
    public void commentButtonOpensTheItemsComments_aSentCommentIsListedAndCounted() throws Exception {
        ConfigureUtils.template_map.put("contentDetailStyle", "2");
        ActivityController<VideoDetailActivity> ctl = open("v1");
        VideoDetailActivity a = ctl.get();
        waitUntil(() -> texts(a).contains("12 评论"));
        a.findViewById(R.id.detail_footer_btn_02).performClick();
        // follow launches the started comment activity, which becomes the last entry in reached.
        // After posting a comment, pausing and resuming the detail screen must raise its count
        // from 12 to 13.
        host.follow(Duration.ZERO);
        CommentActivity c = (CommentActivity) host.reached.get(host.reached.size() - 1);
        waitUntil(() -> texts(c).contains("好节目"));
        ((android.widget.EditText) c.findViewById(R.id.comment_edit)).setText("说得好");
        c.findViewById(R.id.comment_send).performClick();
        waitUntil(() -> texts(c).contains("说得好"));
        ctl.pause().resume();
        waitUntil(() -> texts(a).contains("13 评论"));
    }

    @Test
    public void footer2Style3KeepsFavouriteOnResume_otherStylesUseActionBarMenus() throws Exception {
        // Style 3 shows the second footer, and its favourite button marks v1.
        ConfigureUtils.template_map.put("contentDetailStyle", "3");
        ActivityController<VideoDetailActivity> ctl = open("v1");
        VideoDetailActivity a = ctl.get();
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_footer2_layout).getVisibility());
        a.findViewById(R.id.detail_footer_favor_btn).performClick();

        // Under style 1 the footer is hidden and favouriting moves to the action bar view, which
        // is read reflectively. It starts selected because of the style 3 tap, and one tap clears
        // it.
        ConfigureUtils.template_map.put("contentDetailStyle", "1");
        VideoDetailActivity b = open("v1").get();
        waitUntil(() -> texts(b).contains("渭南新闻 第1期"));
        assertEquals(View.GONE, b.findViewById(R.id.detail_footer_layout).getVisibility());
        ImageView menuFavor = ReflectionHelpers.getField(b, "favorImageView");
        assertEquals(R.drawable.favor_selector_selected, shadowOf(menuFavor.getDrawable()).getCreatedFromResId());
        menuFavor.performClick();
        assertEquals(R.drawable.favor_selector, shadowOf(menuFavor.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipeOpensNextWithList_firstHasNoPrevious_completionOpensNext() throws Exception {
        VideoDetailActivity a = open("v1").get();
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        // v1 is first in the list, so a left-to-right swipe starts nothing. Right-to-left opens v2
        // and passes on the full list of 3.
        ReflectionHelpers.callInstanceMethod(a, "left2Right");
        assertNull(shadowOf(host.app).getNextStartedActivity());
        ReflectionHelpers.callInstanceMethod(a, "right2Left");
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertEquals("v2", next.getBundleExtra("extra").getString("id"));
        assertEquals(3, next.getBundleExtra("extra").getParcelableArrayList("list").size());

        // Calling the completion listener directly must also start the next detail screen, again
        // with the list.
        shadowOf((VideoView) a.findViewById(R.id.live_detail_video_view)).getOnCompletionListener().onCompletion(null);
        Intent auto = shadowOf(host.app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals(3, auto.getBundleExtra("extra").getParcelableArrayList("list").size());
    }

    @Test
    public void connectivityChangeShowsNonWifiThenOfflineTip() throws Exception {
        VideoDetailActivity a = open("v1").get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network plus a connectivity broadcast shows the data-usage tip. After
        // 2100 ms it is hidden again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        TextView tip = a.findViewById(R.id.tip_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("您正在使用非WIFI网络，请注意流量", tip.getText().toString());
        idle(2100);
        assertEquals(View.GONE, tip.getVisibility());
        // With no active network, the same broadcast puts the offline text in the tip.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("网络异常，请打开网络", tip.getText().toString());
    }

    @Test
    public void openedWithoutAList_swipeAndCompletionOpenNothing() throws Exception {
        // Same launch as open but with an empty Bundle, so there is no list. Neither a swipe nor
        // playback completion starts anything.
        Go2Util.goTo(host.app, Go2Util.join("vod", "", Map.of("id", "v1", "title", "v1", "outLink", "")), "", null, new Bundle());
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(a).contains("渭南新闻 第1期"));
        ReflectionHelpers.callInstanceMethod(a, "right2Left");
        shadowOf((VideoView) a.findViewById(R.id.live_detail_video_view)).getOnCompletionListener().onCompletion(null);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /**
     * Builds items v1, v2 and v3 of type "vod" and launches id through Go2Util with that list. The
     * started intent is taken from the application and fully set up.
     */
    private ActivityController<VideoDetailActivity> open(String id) {
        ArrayList<NewsBean> list = new ArrayList<>();
        for (String i : new String[]{"v1", "v2", "v3"}) list.add(new NewsBean(i, "渭南新闻 " + i, "", "vod"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        Go2Util.goTo(host.app, Go2Util.join("vod", "", Map.of("id", id, "title", id, "outLink", "")), "", null, bundle);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }
}

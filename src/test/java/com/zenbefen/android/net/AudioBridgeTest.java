/*
 * Robolectric tests that drive the Flutter audio bridge the way Dart does: call sends a MethodCall
 * on FlutterChannel.NAME through the engine's Dart executor, idles the main looper and returns
 * what the bridge passed to success. Messages the bridge sends back are read as strings from the
 * engine's sentToDart list. setUp boots the app, registers two 60-second media entries with
 * ShadowMediaPlayer so the player can load both URLs, and builds an AppCompatActivity. playTwo
 * loads the two-item playlist most tests start from, and data reads the current playback state as
 * JSON.
 */
package com.zenbefen.android.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.zenbefen.android.app.weinan.start.AppHost;
import com.zenbefen.android.lib_hogeview.R;
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenbefen.android.mod_flutter.FlutterChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Flutter audio bridge, as Dart calls it on the app's channel. */
@RunWith(RobolectricTestRunner.class)
public class AudioBridgeTest {
    /**
     * The engine's own list, held by reference, so toDart.clear() also empties the engine's
     * record.
     */
    List<MethodCall> toDart;

    @Before
    public void setUp() throws Exception {
        new AppHost().boot();
        for (String id : new String[] {"a1", "a2"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        toDart = FlutterBoost.instance().getEngine().getDartExecutor().sentToDart;
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    /**
     * Each call's arguments via String.valueOf, in send order; maps print as {key=value}, the form
     * the assertions compare against.
     */
    List<String> events() {
        List<String> out = new ArrayList<>();
        for (MethodCall c : toDart) out.add(String.valueOf(c.arguments));
        return out;
    }

    Object call(String method, Map<String, Object> args) throws Exception {
        // A one-element array lets the anonymous Result store the reply; error and notImplemented
        // leave it null, so a failed call returns null.
        Object[] reply = new Object[1];
        FlutterBoost.instance().getEngine().getDartExecutor().dartCall(FlutterChannel.NAME, new MethodCall(method, args), new MethodChannel.Result() {
            @Override public void success(Object r) { reply[0] = r; }
            @Override public void error(String c, String m, Object d) { }
            @Override public void notImplemented() { }
        });
        // Idling after the call lets replies posted on the main looper arrive before reply[0] is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    JSONObject data() throws Exception {
        // A null reply makes the JSONObject constructor throw, failing the test.
        return new JSONObject((String) call("getPlayAudioData", Map.of()));
    }

    void playTwo() throws Exception {
        List<Object> items = List.of(Map.of("id", "a1", "title", "第一条", "m3u8", "http://127.0.0.1/a1.mp3"),
                Map.of("id", "a2", "title", "第二条", "m3u8", "http://127.0.0.1/a2.mp3"));
        // setPlayData answers "over init playAudio" when the playlist is accepted.
        assertEquals("over init playAudio", call("setPlayData", Map.of("playData", items, "callBackCurrentTime", true)));
    }

    @Test
    public void playPauseSeekSpeedReportAndClear() throws Exception {
        playTwo();
        JSONObject d = data();
        // Playback starts with the first item, index 0, and playState 1 for play.
        assertEquals("a1", d.getString("id"));
        assertEquals(0, d.getInt("index"));
        assertEquals(1, d.getInt("playState"));
        assertTrue(events().toString(), events().contains("{eventName=sendAudioPlayData, params={data={\"state\":\"play\"}}}"));

        // 2100 ms of looper time is enough for the total time of 60 s and a current time of 2 s to
        // be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(events().toString(), events().contains("{eventName=sendAudioPlayData, params={data={\"totalTime\":60}}}"));
        assertTrue(events().contains("{eventName=sendAudioPlayData, params={data={\"currentTime\":2}}}"));

        // Pause gives playState 2; play again gives 1.
        call("setAudioPlayState", Map.of("state", "pause"));
        assertEquals(2, data().getInt("playState"));
        assertTrue(events().contains("{eventName=sendAudioPlayData, params={data={\"state\":\"pause\"}}}"));
        call("setAudioPlayState", Map.of("state", "play"));
        assertEquals(1, data().getInt("playState"));

        // Clearing earlier events makes the next check see only what follows the seek.
        toDart.clear();
        // Seeking to 30.0 s and then letting 1000 ms pass reports currentTime 31.
        call("setAudioSeekTime", Map.of("seekTime", 30.0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(events().toString(), events().contains("{eventName=sendAudioPlayData, params={data={\"currentTime\":31}}}"));

        call("setAudioPlaySpeed", Map.of("playSpeed", 1.5));
        assertEquals(1.5, data().getDouble("playSpeed"), 0.001);

        // Stop gives playState 4.
        call("setAudioPlayState", Map.of("state", "stop"));
        assertEquals(4, data().getInt("playState"));
        assertTrue(events().contains("{eventName=sendAudioPlayData, params={data={\"state\":\"stop\"}}}"));

        // Clearing leaves an empty playlist, index 0 and playState -1.
        call("clearPlayData", Map.of("clearPlayData", true));
        d = data();
        assertEquals("", d.getString("id"));
        assertEquals(0, d.getInt("index"));
        assertEquals(0, d.getJSONArray("playData").length());
        assertEquals(-1, d.getInt("playState"));
    }

    @Test
    public void uninitialisedRemoveAndPauseAreAnswered_speedSelectorStaysOpen() throws Exception {
        // Forces the manager's private initialized flag to false through reflection, so the calls
        // below reach an uninitialised player.
        Field initialized = AudioPlayerManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(AudioPlayerManager.INSTANCE, false);
        // Even uninitialised, a remove or a pause request still gets the usual reply.
        assertEquals("over init playAudio", call("setPlayData", Map.of("floatWindowType", "remove")));
        assertEquals("over init playAudio", call("setPlayData", Map.of("state", "pause")));
        // isSelectPlaySpeed opens a speed selector as an AlertDialog.
        call("setAudioPlaySpeed", Map.of("isSelectPlaySpeed", true));
        AlertDialog speeds = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(speeds.isShowing());
        shadowOf(speeds).clickOnItem(2); // 1x, the default: the choice closes the selector
        assertFalse(speeds.isShowing());
        // Choosing item 2 leaves the player at speed 1.
        assertEquals(1f, AudioPlayerManager.INSTANCE.getPlayer().getPlaySpeed(), 0.001);
    }

    /**
     * Scans every window root view held by WindowManagerGlobal for one containing the audio float
     * title.
     */
    static boolean floatShown() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        for (Object v : (List<?>) f.get(g.getMethod("getInstance").invoke(null)))
            if (((View) v).findViewById(R.id.audio_float_title) != null) return true;
        return false;
    }

    @Test
    public void floatWindowShowHideRemove_permissionRefused() throws Exception {
        playTwo();
        // With overlays not allowed, showing the float first asks in a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        call("setAudioFloatWindowType", Map.of("floatWindowType", "show"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Refusing closes the question, shows no float and marks the permission as refused.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatShown());
        assertTrue(com.zenbefen.android.lib_hogeview.view.audio.AudioPlayerManager.INSTANCE.isPermissionRefused());

        ShadowSettings.setCanDrawOverlays(true);
        call("setAudioFloatWindowType", Map.of("floatWindowType", "show"));
        assertTrue(floatShown());
        // Hiding removes the float window but playback goes on with playState 1.
        call("setAudioFloatWindowType", Map.of("floatWindowType", "hide"));
        assertFalse(floatShown());
        assertEquals(1, data().getInt("playState"));

        call("setAudioFloatWindowType", Map.of("floatWindowType", "show"));
        assertTrue(floatShown());
        // Removing the float window also pauses playback, giving playState 2.
        call("setAudioFloatWindowType", Map.of("floatWindowType", "remove"));
        assertFalse(floatShown());
        assertEquals(2, data().getInt("playState"));
    }
}

package com.zenbefen.android.app.weinan.start;

import android.app.Activity;
import android.content.Intent;
import androidx.startup.AppInitializer;
import com.zenbefen.android.lib_base.base.BaseApplication;
import com.zenbefen.android.lib_base.base.BaseInitializer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import localserver.LocalApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;

/**
 * The program's start under Robolectric: `mvn -q test -Dtest=StartEntry [-Dstart.intent="..."]`.
 * Without start.intent it is the launcher intent; otherwise an `am start` style intent
 * (-n COMPONENT --es KEY VALUE, -a ACTION, -d URI) or a bare deep-link URI.
 * Prints the initializers that ran, each activity reached with its visible texts, and writes a
 * PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartEntry {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // the app's API server stand-in, on loopback; the configured API hosts point at it
        LocalApiServer server = LocalApiServer.start().pointConfigAt(host.app);
        hooserver.HooAppServer.start().pointConfigAt(host.app); // the mini-program server
        host.boot();
        contentserver.ContentServer.start(); // the factory screens' content server
        BaseApplication app = (BaseApplication) host.app;
        for (BaseInitializer i : app.getInitializers()) System.out.println("StartUpService initializer: " + i.getClass().getName());
        Field f = AppInitializer.class.getDeclaredField("mInitialized");
        f.setAccessible(true);
        for (Object c : ((Map<?, ?>) f.get(AppInitializer.getInstance(app))).keySet())
            System.out.println("androidx.startup initializer ran: " + ((Class<?>) c).getName());

        Intent intent = host.parseIntent(System.getProperty("start.intent"));
        if (intent == null) {
            System.out.println("no launcher activity in the manifest yet");
            server.close();
            return;
        }
        host.start(intent, Duration.ofSeconds(Long.getLong("start.seconds", 5)));
        int n = 0;
        for (Activity a : host.reached) {
            System.out.println("activity reached: " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
            System.out.println("  texts: " + AppHost.visibleTexts(a.getWindow().getDecorView()));
            System.out.println("  screen: " + AppHost.screenshot(a, (++n) + "-" + a.getClass().getSimpleName()));
        }
        server.close();
        assertFalse(host.reached.isEmpty());
    }
}

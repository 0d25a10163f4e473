package com.zenbefen.android.app.weinan.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.startup.AppInitializer;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does under Robolectric what Android does when it starts the app: the application is already
 * created from the manifest; this starts the manifest's content providers (androidx.startup's
 * InitializationProvider among them) and gives ARouter the route classes found on the class path
 * (what its dex scan finds on a device), then starts activities from intents and follows the
 * activities they start, as the system would.
 */
public final class AppHost {
    static final String ROUTES = "com/alibaba/android/arouter/routes";

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> reached = new ArrayList<>();

    /** Fresh process state: Robolectric keeps statics between tests in one class loader. */
    public AppHost boot() throws Exception {
        resetStatics();
        seedRouteCache(app);
        startProviders();
        return this;
    }

    public static void resetStatics() throws Exception {
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException notInitialisedYet) {
            // nothing to undo
        }
        LogisticsCenter.suspend();
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Field channels = eventbus.EventBus.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((java.util.Map<?, ?>) channels.get(eventbus.EventBus.INSTANCE)).clear();
        // Blankj's utilities keep the first application they met; a new process meets this one
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    public void startProviders() throws Exception {
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (pi.providers == null) return;
        for (ProviderInfo p : pi.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> c = (Class<? extends ContentProvider>) Class.forName(p.name);
            // the manifest's ProviderInfo, as Android gives it (its flags and meta-data, e.g. a FileProvider's paths)
            Robolectric.buildContentProvider(c).create(p);
        }
    }

    /** ARouter reads its route table list from this cache when the app version did not change. */
    static void seedRouteCache(Context context) throws Exception {
        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", routeClassesOnClassPath())
                .putString("LAST_VERSION_NAME", pi.versionName)
                .putInt("LAST_VERSION_CODE", pi.versionCode)
                .commit();
    }

    static Set<String> routeClassesOnClassPath() throws Exception {
        Set<String> names = new TreeSet<>();
        Enumeration<URL> urls = AppHost.class.getClassLoader().getResources(ROUTES);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    if (n.endsWith(".class")) names.add(ROUTES.replace('/', '.') + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(ROUTES + "/") && n.endsWith(".class") && n.indexOf('/', ROUTES.length() + 1) < 0)
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }

    /** The launcher intent, as the home screen builds it. */
    public Intent launcherIntent() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> r = app.getPackageManager().queryIntentActivities(i, 0);
        if (r.isEmpty()) return null;
        return i.setComponent(new ComponentName(app, r.get(0).activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** An intent in `am start` form: -a ACTION, -d URI, -n COMPONENT, --es KEY VALUE; a bare URI is a VIEW link. */
    public Intent parseIntent(String spec) {
        if (spec == null || spec.isBlank()) return launcherIntent();
        String[] t = spec.trim().split("\\s+");
        if (t.length == 1 && t[0].contains(":")) return new Intent(Intent.ACTION_VIEW, Uri.parse(t[0]));
        Intent i = new Intent();
        for (int k = 0; k < t.length; k++) {
            switch (t[k]) {
                case "-a" -> i.setAction(t[++k]);
                case "-d" -> i.setData(Uri.parse(t[++k]));
                case "-n" -> i.setComponent(ComponentName.unflattenFromString(t[++k]));
                case "--es" -> { i.putExtra(t[k + 1], t[k + 2]); k += 2; }
                default -> throw new IllegalArgumentException("unknown intent option " + t[k]);
            }
        }
        return i;
    }

    /** Starts the activity the intent resolves to and every activity it starts in turn, letting the main looper run. */
    public Activity start(Intent intent, Duration settle) throws Exception {
        Activity last = launch(intent);
        follow(settle);
        return reached.isEmpty() ? last : reached.get(reached.size() - 1);
    }

    Activity launch(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r == null) throw new IllegalStateException("no activity for " + intent);
            c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            intent.setComponent(c);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
        reached.add(ctl.get());
        return ctl.get();
    }

    /** Runs the main looper for the given time, starting what the app asks Android to start. */
    public void follow(Duration settle) throws Exception {
        long stepMs = 100;
        for (long t = 0; t <= settle.toMillis(); t += stepMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            while (shadowOf(app).peekNextStartedActivity() != null) {
                // Robolectric hands the newest first: the activities started in one step launch oldest first
                List<Intent> started = new ArrayList<>();
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);
                for (Intent next : started) {
                    if (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) continue;
                    launch(next);
                }
            }
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The first TextView under v (v included) whose text is text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView tv && text.contentEquals(tv.getText())) return tv;
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView tv && tv.getText() != null && tv.getText().length() > 0) out.add(tv.getText().toString());
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }

    /** A PNG of the activity's window under target/screens (needs Robolectric's native graphics). */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** Lets the main looper run for ms while background threads work. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Idles until condition holds; fails after 15 s. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }
}

/* Stand-in for the DCloud uni-app mini-program runtime (DCUniMPSDK), which no registry serves. It does what the
 * host program does for the app: releases a wgt package (a zip) to its run folder, "opens" it (records the running
 * app id), and creates the registered JS modules and native components the way the runtime would, by reflection. */
package io.dcloud.feature.sdk;

import android.content.Context;
import android.view.ViewGroup;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DCUniMPSDK {
    public interface IUniMPReleaseCallBack { void onCallBack(int code, Object message); }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private final Map<String, Class<?>> modules = new HashMap<>();
    private final Map<String, Class<?>> components = new HashMap<>();
    private Context context;
    private String runningAppid;

    public static DCUniMPSDK getInstance() { return INSTANCE; }

    public void initialize(Context context) { this.context = context.getApplicationContext(); }

    public boolean isInitialize() { return context != null; }

    public void registerModule(String name, Class<?> cls) { modules.put(name, cls); }

    public void registerComponent(String name, Class<?> cls) { components.put(name, cls); }

    public File getAppBasePath(String appid) { return new File(context.getFilesDir(), "apps/" + appid + "/www"); }

    /** Unzips the wgt at wgtPath into the app's run folder; code 1 when it holds a manifest.json, else -1. */
    public void releaseWgtToRunPath(String appid, String wgtPath, IUniMPReleaseCallBack callBack) {
        File out = getAppBasePath(appid);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgtPath))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                File f = new File(out, e.getName());
                if (!f.getCanonicalPath().startsWith(out.getCanonicalPath())) continue;
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(f)) { zip.transferTo(o); }
            }
        } catch (Exception ex) {
            callBack.onCallBack(-1, ex.getMessage());
            return;
        }
        boolean ok = new File(out, "manifest.json").exists();
        callBack.onCallBack(ok ? 1 : -1, ok ? "ok" : "no manifest.json in " + wgtPath);
    }

    public void openUniMP(Context context, String appid) throws Exception {
        if (!new File(getAppBasePath(appid), "manifest.json").exists()) throw new Exception("app not released: " + appid);
        runningAppid = appid;
    }

    public String getRunningAppid() { return runningAppid; }

    /** The module registered under name, with its instance fields set, as the runtime makes it for a page. */
    public Object createModule(String name, Context page) throws Exception {
        Object m = modules.get(name).getDeclaredConstructor().newInstance();
        WXSDKInstance instance = new WXSDKInstance(page);
        ((WXModule) m).mWXSDKInstance = instance;
        if (m instanceof UniModule) ((UniModule) m).mUniSDKInstance = instance;
        return m;
    }

    /** Mounts the component registered under name in container and sets its props through its UniComponentProp setters. */
    public WXComponent<?> mountComponent(String name, Context page, ViewGroup container, float width, float height,
                                         Map<String, Object> props) throws Exception {
        WXSDKInstance instance = new WXSDKInstance(page);
        WXVContainer parent = new WXVContainer<>(instance, container, width, height);
        WXComponent<?> c = (WXComponent<?>) components.get(name)
                .getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                .newInstance(instance, parent, false, new BasicComponentData<>(name, props));
        container.addView(c.createView());
        Map<String, Method> setters = new HashMap<>();
        for (Method m : c.getClass().getMethods()) {
            UniComponentProp p = m.getAnnotation(UniComponentProp.class);
            if (p != null) setters.put(p.name(), m);
        }
        for (Map.Entry<String, Object> e : props.entrySet()) { // in the order the page's attributes give them
            Method m = setters.get(e.getKey());
            if (m != null) m.invoke(c, e.getValue());
        }
        return c;
    }

    /**
     * Calls the JS method name of a module or component as a page's JS calls it: the method marked JSMethod or
     * UniJSMethod, with the page's arguments converted to its parameter types (JSON text to JSONObject, JSON to
     * String, numbers to long); a JSCallback argument is passed as is. Runs on the caller's thread (the runtime's
     * JS thread is not modelled). Answers what the method returns.
     */
    public Object callMethod(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            if (!m.isAnnotationPresent(com.taobao.weex.annotation.JSMethod.class)
                    && !m.isAnnotationPresent(io.dcloud.feature.uniapp.annotation.UniJSMethod.class)) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                if (types[i] == com.alibaba.fastjson.JSONObject.class && a instanceof String) a = com.alibaba.fastjson.JSON.parseObject((String) a);
                else if (types[i] == String.class && a != null && !(a instanceof String)) a = com.alibaba.fastjson.JSON.toJSONString(a);
                else if ((types[i] == long.class || types[i] == Long.class) && a instanceof Number) a = ((Number) a).longValue();
                values[i] = a;
            }
            try {
                return m.invoke(target, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments on " + target.getClass().getName());
    }
}

/*
 * Loads the plugin archive through PluginClassLoader and holds the plugin's IGPApi. A method is
 * ready once the loaded plugin class declares it; after a load GPApiImpl.releaseWaiters wakes the
 * parked calls. A failed load is logged and leaves every method not ready.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.api.GPApiImpl;
import com.veltevio.sdkf.loader.PluginClassLoader;
import com.veltevio.sdkf.storage.PluginBootstrap;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final String TAG = "GPSDK_PluginManager";
    private static final PluginManager instance = new PluginManager();

    private Context context;
    private volatile IGPApi api;
    private final Set<String> readyMethods = ConcurrentHashMap.newKeySet();

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public static PluginManager getInstance() {
        return instance;
    }

    public void loadPlugin(File apk) {
        try {
            new File(PluginBootstrap.dexDir).mkdirs();
            ClassLoader loader = new PluginClassLoader(apk.getAbsolutePath(), PluginBootstrap.dexDir, null, context.getClassLoader());
            Class<?> clazz = loader.loadClass(PluginConstants.apiClass);
            api = (IGPApi) clazz.newInstance();
            for (Method method : clazz.getDeclaredMethods()) {
                readyMethods.add(method.getName());
            }
            Log.i(TAG, "plugin loaded: " + apk);
            GPApiImpl.getInstance().releaseWaiters();
        } catch (Throwable e) {
            Log.e(TAG, "plugin load failed: " + apk, e);
        }
    }

    public boolean isMethodReady(String name) {
        return api != null && readyMethods.contains(name);
    }

    public IGPApi getApi(String name) {
        return isMethodReady(name) ? api : null;
    }
}

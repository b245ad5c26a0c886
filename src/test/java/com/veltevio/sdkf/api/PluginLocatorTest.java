package com.veltevio.sdkf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.plugin.PluginConstants;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.storage.PluginBootstrap;
import com.veltevio.sdkf.util.ConfigStore;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginLocatorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PluginBootstrap.init(app);
    }

    /** A plugin archive holding only the config entry with the given version. */
    private String archive(File dir, String name, String version) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(PluginConstants.configEntry));
            out.write(("{\"version\":\"" + version + "\"}").getBytes());
        }
        return file.getAbsolutePath();
    }

    private static String cur() {
        return ConfigStore.get("PLUGIN_INFO_CUR_PATH");
    }

    // First start installs the bundled archive, a pending update is promoted with the old
    // current kept as _last, and a current older than the bundled archive is wiped and reinstalled.
    @Test
    public void installsBundledPromotesUpdateAndReplacesOlderCurrent() throws Exception {
        String bundled = PluginBootstrap.pluginDir + "/gpplugin_1_0_0.jar";
        assertEquals(bundled, new PluginLocator().loadPlugin());
        assertTrue(new File(bundled).isFile());
        assertEquals("1.0.0", ConfigStore.get("PLUGIN_INFO_CUR_VERSION"));
        assertEquals("1.0.0", ConfigStore.get("PLUGIN_INFO_ASSET_PLUGIN_VERSION"));

        String pending = archive(app.getCacheDir(), "gpplugin_1_1_0_new", "1.1.0");
        PluginLocator.setNewPlugin("1.1.0", pending);
        String updated = new PluginLocator().loadPlugin();
        assertEquals(PluginBootstrap.pluginDir + "/gpplugin_1_1_0.jar", updated);
        assertEquals("1.1.0", PluginLocator.readVersionFromZip(updated));
        String last = PluginBootstrap.pluginBackupDir + "/gpplugin_1_0_0.jar_last";
        assertEquals(last, ConfigStore.get("PLUGIN_INFO_LAST_PATH"));
        assertEquals("1.0.0", ConfigStore.get("PLUGIN_INFO_LAST_VERSION"));
        assertTrue(new File(last).isFile());
        assertFalse(new File(bundled).exists());
        assertFalse(new File(pending).exists());
        assertEquals("", ConfigStore.get("PLUGIN_INFO_NEW_PATH"));

        String older = archive(new File(PluginBootstrap.pluginDir), "gpplugin_0_9_0.jar", "0.9.0");
        PluginLocator.setCurrentPlugin("0.9.0", older);
        assertEquals(bundled, new PluginLocator().loadPlugin());
        assertFalse(new File(older).exists());
        assertFalse(new File(last).exists());
        assertEquals("", ConfigStore.get("PLUGIN_INFO_LAST_PATH"));
    }

    // When the installed archive is not a valid plugin (here its version-based name is
    // taken by a directory) the player gets the toast.
    @Test
    public void invalidInstalledArchiveShowsToast() {
        new File(PluginBootstrap.pluginDir, "gpplugin_1_0_0.jar").mkdirs();
        new PluginLocator().loadPlugin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载失败，SDK无法正常启动", ShadowToast.getTextOfLatestToast());
    }

    // A pending "_last" archive rolls back: the current file goes and the last slot is cleared.
    // A pending archive without the config entry is discarded and the current one kept.
    @Test
    public void rollbackAndInvalidPendingUpdate() throws Exception {
        String current = new PluginLocator().loadPlugin();
        String rollback = archive(new File(PluginBootstrap.pluginBackupDir), "gpplugin_0_9_0.jar_last", "0.9.0");
        PluginLocator.setLastPlugin("0.9.0", rollback);
        PluginLocator.setNewPlugin("0.9.0", rollback);
        String restored = new PluginLocator().loadPlugin();
        assertTrue(restored.startsWith(PluginBootstrap.pluginDir + "/gpplugin_0_9_0"));
        assertEquals("0.9.0", PluginLocator.readVersionFromZip(restored));
        assertFalse(new File(current).exists());
        assertEquals("", ConfigStore.get("PLUGIN_INFO_LAST_PATH"));
        assertEquals("0.9.0", ConfigStore.get("PLUGIN_INFO_CUR_VERSION"));

        // The restored 0.9.0 is older than the bundled 1.0.0, so the next start reinstalls.
        assertEquals(current, new PluginLocator().loadPlugin());
        File broken = new File(app.getCacheDir(), "gpplugin_2_0_0_new");
        new FileOutputStream(broken).close();
        PluginLocator.setNewPlugin("2.0.0", broken.getAbsolutePath());
        assertEquals(current, new PluginLocator().loadPlugin());
        assertFalse(broken.exists());
        assertEquals("1.0.0", ConfigStore.get("PLUGIN_INFO_CUR_VERSION"));
    }

    // The current archive at the bundled version but corrupt is wiped and reinstalled.
    @Test
    public void corruptCurrentIsReinstalled() throws Exception {
        String current = new PluginLocator().loadPlugin();
        new FileOutputStream(current).close();
        assertEquals(current, new PluginLocator().loadPlugin());
        assertEquals("1.0.0", PluginLocator.readVersionFromZip(current));
    }

    // On the JVM the plugin can't be loaded (PluginClassLoader asks Object.class for its loader,
    // null outside ART): the failure is logged and no method becomes ready.
    @Test
    public void pluginLoadFailsOnJvmAndNothingIsReady() {
        PluginManager.init(app);
        String apk = new PluginLocator().loadPlugin();
        PluginManager.getInstance().loadPlugin(new File(apk));
        assertFalse(PluginManager.getInstance().isMethodReady("login"));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("GPSDK_PluginManager").get(0);
        assertTrue(item.msg.startsWith("plugin load failed"));
        assertTrue(item.throwable instanceof NullPointerException);
    }

    // Two buys parked before the plugin is ready both reach it after the one release that follows
    // the load (the plugin can't load here, so the test marks its buy ready).
    @Test
    @SuppressWarnings("unchecked")
    public void parkedCallsAllReachPluginAfterOneRelease() {
        Fields.set(GPApiImpl.class, "instance", null);
        GPApiImpl gp = GPApiImpl.getInstance();
        Await.gpPluginLoadIfStarted();
        GPSDKGamePayment first = new GPSDKGamePayment();
        GPSDKGamePayment second = new GPSDKGamePayment();
        gp.buy(first, null);
        gp.buy(second, null);
        List<Object> bought = new CopyOnWriteArrayList<>();
        PluginManager manager = PluginManager.getInstance();
        Set<String> ready = (Set<String>) Fields.get(manager, "readyMethods");
        Fields.set(manager, "api", Proxy.newProxyInstance(IGPApi.class.getClassLoader(), new Class<?>[]{IGPApi.class},
                (proxy, method, args) -> {
                    bought.add(args[0]);
                    return null;
                }));
        ready.add("buy");
        try {
            gp.releaseWaiters();
            Await.until("both parked buys", () -> bought.size() == 2, 3000);
        } finally {
            Fields.set(manager, "api", null);
            ready.remove("buy");
        }
        assertTrue(bought.containsAll(List.of(first, second)));
    }
}

package com.veltevio.sdkf.storage;

import android.content.Context;

import java.io.File;

/**
 * The GP SDK's directories under the app's files dir: the SDK dir, the installed plugin, the
 * "_last" backups and the optimized dex output.
 */
public class PluginBootstrap {
    public static String sdkDir;
    public static String pluginDir;
    public static String pluginBackupDir;
    public static String dexDir;

    public static void init(Context context) {
        sdkDir = new File(context.getFilesDir(), "gpsdk").getAbsolutePath();
        pluginDir = sdkDir + File.separator + "plugin";
        pluginBackupDir = sdkDir + File.separator + "plugin_backup";
        dexDir = sdkDir + File.separator + "dex";
    }
}

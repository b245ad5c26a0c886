/*
 * Checks of the plugin slots kept in ConfigStore: a slot holds a plugin when its recorded path
 * names an existing file, and an archive is valid when it opens as a zip holding the config entry.
 */
package com.veltevio.sdkf.validation;

import android.text.TextUtils;

import com.veltevio.sdkf.plugin.PluginConstants;
import com.veltevio.sdkf.util.ConfigStore;

import java.io.File;
import java.util.zip.ZipFile;

public class PluginValidator {

    public static boolean hasUpdate() {
        return exists(ConfigStore.get("PLUGIN_INFO_NEW_PATH"));
    }

    public static boolean hasCurrentPlugin() {
        return exists(ConfigStore.get("PLUGIN_INFO_CUR_PATH"));
    }

    public static boolean isValidPlugin(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(path)) {
            return zipFile.getEntry(PluginConstants.configEntry) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}

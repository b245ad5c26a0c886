/*
 * Picks the plugin archive path the SDK should load, using three slots kept in ConfigStore: a
 * pending new plugin, the current plugin and a backed-up last plugin, each stored as a version and
 * a path. loadPlugin promotes a valid pending archive to current and copies the previous current
 * into the backup directory with a "_last" suffix. Without an update, it keeps the current archive
 * only if its version is not older than the bundled asset and it validates. Otherwise it wipes
 * every slot and reinstalls from the asset. Versions come from the "version" field of a JSON
 * config entry inside the archive.
 */
package com.veltevio.sdkf.api;

import com.veltevio.sdkf.util.FileIoUtils;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.ConfigStore;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.VersionUtils;
import com.veltevio.sdkf.util.ExtractUtil;
import com.veltevio.sdkf.storage.PluginBootstrap;
import com.veltevio.sdkf.plugin.PluginConstants;
import com.veltevio.sdkf.validation.PluginValidator;
import com.veltevio.sdkf.io.IoUtil;
import com.veltevio.sdkf.io.FileCopier;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class PluginLocator {
    private static final String TAG = "GPSDK_PLUGIN_Update";
    /**
     * Each slot keeps its version and path under separate keys, and the three setters always write
     * both keys together so they stay paired.
     */
    private static final String KEY_NEW_PATH = "PLUGIN_INFO_NEW_PATH";
    private static final String KEY_CUR_PATH = "PLUGIN_INFO_CUR_PATH";
    private static final String KEY_LAST_PATH = "PLUGIN_INFO_LAST_PATH";
    private static final String KEY_NEW_VERSION = "PLUGIN_INFO_NEW_VERSION";
    private static final String KEY_CUR_VERSION = "PLUGIN_INFO_CUR_VERSION";
    private static final String KEY_LAST_VERSION = "PLUGIN_INFO_LAST_VERSION";
    /**
     * Written only by loadFromAsset, with the version of the bundled archive it installed.
     */
    private static final String KEY_ASSET_VERSION = "PLUGIN_INFO_ASSET_PLUGIN_VERSION";

    /**
     * Files are deleted before the slots are blanked, because the paths are read from the keys
     * that the setters then set to "", and deleteRecursively treats "" as nothing to do.
     */
    private void clearPluginInfo() {
        FileIoUtils.deleteRecursively(ConfigStore.getString(KEY_NEW_PATH, ""));
        FileIoUtils.deleteRecursively(ConfigStore.getString(KEY_CUR_PATH, ""));
        FileIoUtils.deleteRecursively(ConfigStore.getString(KEY_LAST_PATH, ""));
        setNewPlugin("", "");
        setCurrentPlugin("", "");
        setLastPlugin("", "");
        // The backup directory holding "_last" copies and the dex directory are removed as a
        // whole, not only the recorded paths.
        FileIoUtils.deleteRecursively(PluginBootstrap.pluginBackupDir);
        FileIoUtils.deleteRecursively(PluginBootstrap.dexDir);
    }

    /**
     * Copies the bundled asset into the plugin directory, reads its version and renames the file
     * to the version-based name, then records it as current.
     */
    private String loadFromAsset() {
        String assetPath = PluginBootstrap.pluginDir + File.separator + PluginConstants.assetName;
        FileIoUtils.copyAsset(assetPath, PluginConstants.assetName);
        File file = new File(assetPath);
        String version = readVersionFromZip(file.getAbsolutePath());
        String pluginPath = buildPluginPath(version);
        // The current slot records the renamed path, so a version such as "1.2.3" ends up stored
        // as filePrefix_1_2_3 plus fileSuffix.
        file.renameTo(new File(pluginPath));
        setCurrentPlugin(version, pluginPath);
        ConfigStore.put(KEY_ASSET_VERSION, version);
        // Validation runs after the slot is written, so on failure only a toast is shown and the
        // recorded path is still returned.
        if (!PluginValidator.hasCurrentPlugin() || !PluginValidator.isValidPlugin(ConfigStore.get(KEY_CUR_PATH))) {
            ToastUtil.show("加载失败，SDK无法正常启动");
        }
        return ConfigStore.get(KEY_CUR_PATH);
    }

    /**
     * Returns the path of the archive to load, either a freshly promoted pending plugin, the
     * existing current plugin, or a reinstalled asset.
     */
    public String loadPlugin() {
        boolean hasUpdate = PluginValidator.hasUpdate();
        boolean newPluginValid = PluginValidator.isValidPlugin(ConfigStore.get(KEY_NEW_PATH));
        Logger.info(TAG, "检测是否更新了APK " + hasUpdate + ", " + newPluginValid);
        // A valid pending plugin is moved into the plugin directory and becomes the current one
        if (hasUpdate && newPluginValid) {
            Logger.info(TAG, "新包版本：" + ConfigStore.getString(KEY_NEW_PATH, ""));
            File file = new File(ConfigStore.getString(KEY_NEW_PATH, ""));
            // The "_last" or "_new" marker is replaced with fileSuffix to form the destination, so
            // a pending file "p_new" goes to pluginDir/p plus fileSuffix.
            String destPath = file.getName().endsWith("_last") ? PluginBootstrap.pluginDir + File.separator + file.getName().replace("_last", PluginConstants.fileSuffix) : PluginBootstrap.pluginDir + File.separator + file.getName().replace("_new", PluginConstants.fileSuffix);
            if (file.getName().endsWith("_last")) {
                // The pending plugin is the saved previous version
                new File(ConfigStore.getString(KEY_CUR_PATH, "")).delete();
                setLastPlugin("", "");
            } else if (PluginValidator.hasCurrentPlugin()) {
                Logger.info(TAG, "保存旧版本：" + ConfigStore.get(KEY_CUR_PATH));
                File currentFile = new File(ConfigStore.get(KEY_CUR_PATH));
                String backupPath = PluginBootstrap.pluginBackupDir + File.separator + currentFile.getName() + "_last";
                FileIoUtils.deleteRecursively(ConfigStore.get(KEY_LAST_PATH));
                FileIoUtils.copyFile(currentFile.getAbsolutePath(), backupPath);
                // The last version is taken from the current slot before the current slot is
                // overwritten further down, so this must stay ahead of setCurrentPlugin.
                setLastPlugin(ConfigStore.get(KEY_CUR_VERSION), backupPath);
                FileIoUtils.deleteRecursively(ConfigStore.get(KEY_CUR_PATH));
            }
            FileIoUtils.copyFile(file.getAbsolutePath(), destPath);
            setCurrentPlugin(ConfigStore.get(KEY_NEW_VERSION), destPath);
            // Removing the pending file and clearing its slot keeps the next start from promoting
            // the same archive again.
            file.delete();
            setNewPlugin("", "");
            FileIoUtils.deleteRecursively(PluginBootstrap.dexDir);
            return ConfigStore.getString(KEY_CUR_PATH, "");
        }
        // Without a valid update, any pending file is discarded.
        FileIoUtils.deleteRecursively(ConfigStore.getString(KEY_NEW_PATH, ""));
        setNewPlugin("", "");
        if (PluginValidator.hasCurrentPlugin()) {
            String assetVersion = readAssetVersion();
            // The bundled asset wins when it is newer: current "1.0.0" against asset "1.1.0"
            // compares below zero, so everything is wiped and the asset is reinstalled. A missing
            // current version counts as "0.0.0".
            if (VersionUtils.compare(ConfigStore.getString(KEY_CUR_VERSION, "0.0.0"), assetVersion) < 0) {
                Logger.info(TAG, "当前版本失效...");
                clearPluginInfo();
                return loadFromAsset();
            } else if (PluginValidator.isValidPlugin(ConfigStore.getString(KEY_CUR_PATH, ""))) {
                Logger.info(TAG, "正常加载...");
                return ConfigStore.getString(KEY_CUR_PATH, "");
            }
        }
        clearPluginInfo();
        Logger.info(TAG, "加载Asset的...");
        return loadFromAsset();
    }

    public static String readAssetVersion() {
        String tempPath = PluginBootstrap.pluginDir + File.separator + PluginConstants.assetName + ".temp";
        String extractDir = PluginBootstrap.sdkDir;
        FileIoUtils.copyAsset(tempPath, PluginConstants.assetName);
        String version = "0.0.0.0";
        if (!ExtractUtil.extract(new File(tempPath), extractDir + File.separator, PluginConstants.configEntry, false).success) {
            FileIoUtils.deleteRecursively(tempPath);
            return version;
        }
        String content = FileIoUtils.readText(extractDir + File.separator + PluginConstants.configEntry, "utf-8").toString();
        try {
            version = new JSONObject(content).getString("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileIoUtils.deleteRecursively(tempPath);
        return version;
    }

    public static void setCurrentPlugin(String version, String path) {
        ConfigStore.put(KEY_CUR_VERSION, version);
        ConfigStore.put(KEY_CUR_PATH, path);
    }

    /**
     * An archive that is already a zip file is left untouched. Other files are passed through
     * IoUtil.transform into a "_temp" sibling, copied back over the original, and the temp file is
     * removed.
     */
    public static void installPlugin(String path) {
        if (ExtractUtil.isZipFile(path)) {
            return;
        }
        IoUtil.transform(path, path + "_temp");
        FileCopier.copy(new File(path + "_temp"), new File(path));
        FileIoUtils.deleteRecursively(path + "_temp");
    }

    public static void setLastPlugin(String version, String path) {
        ConfigStore.put(KEY_LAST_VERSION, version);
        ConfigStore.put(KEY_LAST_PATH, path);
    }

    public static String buildPluginPath(String version) {
        // Dots become underscores, so "2.0.1" gives pluginDir/filePrefix_2_0_1 plus fileSuffix.
        String versionPart = version.replace(".", "_");
        return PluginBootstrap.pluginDir + File.separator + PluginConstants.filePrefix + "_" + versionPart + PluginConstants.fileSuffix;
    }

    // Reads the "version" field of the config entry inside the plugin archive
    public static String readVersionFromZip(String path) {
        // This default is returned when the file is missing, the JSON has no "version", or an
        // IOException is caught below.
        String version = "0.0.0.0";
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (!file.exists()) {
            return version;
        }
        ZipFile zipFile = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                zipFile = new ZipFile(file);
                inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipFile.getEntry(PluginConstants.configEntry)));
                bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    // Lines are rejoined with CRLF, which JSON parsing ignores as whitespace.
                    sb.append("\r\n");
                }
                String content = sb.toString();
                try {
                    version = new JSONObject(content).getString("version");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // On the normal path all three resources are closed here, each in its own try
                    // so one failure does not skip the others.
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException, whatever resources were opened are closed and the default
                // version is returned.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            // Any other throwable closes the opened resources and is rethrown rather than turned
            // into a default.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
        return version;
    }

    public static void setNewPlugin(String version, String path) {
        ConfigStore.put(KEY_NEW_VERSION, version);
        ConfigStore.put(KEY_NEW_PATH, path);
    }
}

package com.veltevio.sdkf.plugin;

/**
 * Names of the plugin archive: the bundled asset, the JSON config entry inside it that holds the
 * "version", the installed file name parts (prefix_1_0_0 plus suffix) and the plugin's API class.
 */
public class PluginConstants {
    public static final String assetName = "gpplugin.jar";
    public static final String configEntry = "plugin.json";
    public static final String filePrefix = "gpplugin";
    public static final String fileSuffix = ".jar";
    public static final String apiClass = "com.veltevio.sdk.plugin.GPPluginApi";
}

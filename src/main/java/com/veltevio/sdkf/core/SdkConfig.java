/*
 * The reporter's settings: levels and limits that SdkState copies into its defaults, the SDK type
 * and the report server's address. ConfigLoader fills the one instance from the assets.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.SessionReporter;

public class SdkConfig {
    public int logLevel = SessionReporter.levelOf(LogLevel.Verbose);
    public int reportLevel = SessionReporter.levelOf(LogLevel.Verbose);
    public int sessionLimit = -1;
    public int eventLimit = -1;
    public int retryLimit = -1;
    public boolean enabledFlag = true;
    public int threshold = 5;
    public String mode = "none";
    public String extraData = "{}";
    public String sdkType = "";
    /**
     * Base address of the report server that session uploads go to.
     */
    public String reportUrl = "";

    public static SdkConfig getInstance() {
        return ConfigLoader.load(AppContext.get());
    }

    public String getSdkType() {
        return sdkType;
    }
}

/*
 * The reporter's settings: levels and limits that SdkState copies into its defaults (they start as
 * those defaults), the SDK type and the report server's address. ConfigLoader fills the one
 * instance from the assets.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.util.AppContext;

public class SdkConfig {
    public int logLevel = SdkState.Defaults.logLevel;
    public int reportLevel = SdkState.Defaults.reportLevel;
    public int sessionLimit = SdkState.Defaults.sessionLimit;
    public int eventLimit = SdkState.Defaults.eventLimit;
    public int retryLimit = SdkState.Defaults.retryLimit;
    public boolean enabledFlag = SdkState.Defaults.enabledFlag;
    public int threshold = SdkState.Defaults.threshold;
    public String mode = SdkState.Defaults.mode;
    public String extraData = SdkState.Defaults.extraData.toString();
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

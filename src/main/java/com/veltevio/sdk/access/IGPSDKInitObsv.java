/*
 * Observer type that IGPApi.initSdk takes; its result arrives as a GPSDKInitResult.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}

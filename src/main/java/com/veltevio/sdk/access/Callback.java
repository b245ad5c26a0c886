package com.veltevio.sdk.access;

/**
 * Answer of GPApiFactory.getGPApiForMarshmellow once the SDK's permissions have been asked for.
 */
public interface Callback {
    void onCallBack(IGPApi igpApi);
}

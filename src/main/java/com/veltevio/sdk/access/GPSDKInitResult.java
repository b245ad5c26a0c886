package com.veltevio.sdk.access;

/**
 * mInitErrCode: 0 ok, 1 network error, 2 configuration error, 3 game needs an update.
 */
public class GPSDKInitResult {
    public int mInitErrCode;
}

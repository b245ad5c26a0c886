package com.veltevio.sdk.access;

/**
 * mResultCode: 0 means uploaded.
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}

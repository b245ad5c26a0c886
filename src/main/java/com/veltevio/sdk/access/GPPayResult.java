package com.veltevio.sdk.access;

/**
 * mErrCode: 0 means paid.
 */
public class GPPayResult {
    public int mErrCode;
}

package com.veltevio.sdk.access;

/**
 * mErrCode: 0 means signed in, 1 failed.
 */
public class GPUserResult {
    public int mErrCode;
}

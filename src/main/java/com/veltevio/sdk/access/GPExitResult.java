package com.veltevio.sdk.access;

/**
 * mResultCode: 1 means the player confirmed the exit.
 */
public class GPExitResult {
    public int mResultCode;
}

/*
 * Observer type that IGPApi.exit takes; its result arrives as a GPExitResult.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}

/*
 * Observer type that IGPApi.buy takes; its result arrives as a GPPayResult.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}

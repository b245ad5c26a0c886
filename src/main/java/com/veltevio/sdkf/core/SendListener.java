/*
 * Told the result of each report send.
 */
package com.veltevio.sdkf.core;

public interface SendListener {
    void onResult(SendResult result);
}

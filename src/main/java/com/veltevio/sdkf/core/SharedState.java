/*
 * Holder for state the reporter shares between threads; SdkState keeps one.
 */
package com.veltevio.sdkf.core;

public class SharedState {
}

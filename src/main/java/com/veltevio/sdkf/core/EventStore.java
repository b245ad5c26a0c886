/*
 * Holder for the reporter's custom events; SdkState keeps one.
 */
package com.veltevio.sdkf.core;

public class EventStore {
}

package com.veltevio.sdk.access;

/**
 * Observer of the real-name certification query; the host calls nothing on it, the plugin answers through it.
 */
public interface IGPQueryCertInfoObsv {
}

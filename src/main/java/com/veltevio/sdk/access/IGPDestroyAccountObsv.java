package com.veltevio.sdk.access;

/**
 * Observer of the account deletion; the host calls nothing on it, the plugin answers through it.
 */
public interface IGPDestroyAccountObsv {
}

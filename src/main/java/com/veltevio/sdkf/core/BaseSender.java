/*
 * A sender of reports: posts one report to a url (or to the url its type marker gives when url is
 * null).
 */
package com.veltevio.sdkf.core;

public abstract class BaseSender {
    public abstract SendResult send(String url, String report, boolean isRetry);
}

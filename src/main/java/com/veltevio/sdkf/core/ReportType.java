/*
 * Kind of a report, written into the {^1^type^time} marker at the end of a report and used as
 * the path of its upload url.
 */
package com.veltevio.sdkf.core;

public enum ReportType {
    ping, invalid;

    public static ReportType parse(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return invalid;
        }
    }
}

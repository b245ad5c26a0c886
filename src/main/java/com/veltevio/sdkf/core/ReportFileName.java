/*
 * Names for saved report files: the time and a counter, so names made in the same millisecond
 * differ.
 */
package com.veltevio.sdkf.core;

import java.util.concurrent.atomic.AtomicInteger;

public class ReportFileName {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static String next() {
        return System.currentTimeMillis() + "_" + counter.incrementAndGet() + ".report";
    }
}

package com.welvotia.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Bounded waits for work on background threads (HTTP calls hand their results to the main
 * looper): polls the condition while idling the main looper, and fails after the timeout.
 * <pre>
 *   Await.until("init posted", () -&gt; server.last("ct=init") != null);
 *   Await.until("callback", () -&gt; result[0] != null, 5000);
 * </pre>
 */
public final class Await {
    public static final long DEFAULT_TIMEOUT_MS = 10000;

    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, DEFAULT_TIMEOUT_MS);
    }

    public static void until(String what, BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting for: " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for: " + what);
            }
        }
    }

    /** When this test created the GP API, waits until its background plugin load has ended. */
    public static void gpPluginLoadIfStarted() {
        if (ShadowLog.getLogsForTag("GPApi").stream().anyMatch(item -> item.msg.startsWith("loadPlugin"))) {
            until("GP plugin load", () -> !ShadowLog.getLogsForTag("GPSDK_PluginManager").isEmpty());
        }
    }
}

/*
 * Process-wide string map for state that several parts of the reporter share, such as whether the
 * app is in the foreground.
 */
package com.veltevio.sdkf.core;

import java.util.concurrent.ConcurrentHashMap;

public class StateStore {
    private static final StateStore instance = new StateStore();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    public static StateStore getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Null for a key never put.
     */
    public String get(String key) {
        return values.get(key);
    }
}

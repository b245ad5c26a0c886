/*
 * Lazily created singleton around one cached thread pool; execute passes each non-null task to it
 * and ignores null.
 */
package com.welvotia.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pool for downloads and other network side work. It grows as needed.
 */
public class NetWorkThreadManager {
    private static NetWorkThreadManager instance;
    /**
     * A cached pool reuses an idle thread or starts a new one, so no task waits for a free thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NetWorkThreadManager getInstance() {
        if (instance == null) {
            instance = new NetWorkThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}

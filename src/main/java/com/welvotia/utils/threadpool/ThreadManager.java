/*
 * Lazily created singleton around a five-thread executor with an unbounded first-in, first-out
 * queue; execute ignores null tasks.
 */
package com.welvotia.utils.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's pool for request work: a few threads, further tasks wait in order.
 */
public class ThreadManager {
    private static ThreadManager instance;
    private final ThreadPoolExecutor executor;

    private ThreadManager(int threads) {
        // Core and maximum size are equal, so the pool never grows past five threads, and the
        // unbounded queue takes every further task instead of rejecting it.
        executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads exit after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager(5);
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}

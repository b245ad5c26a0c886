/*
 * Process-wide scheduler backed by a pool of two low-priority threads, which SessionManager uses
 * for its repeating sync and its one-shot midnight task. Callers submit runnables for repeated,
 * delayed or immediate execution, and this class never shuts the pool down.
 */
package com.veltevio.sdkf.sysinfo;

import com.veltevio.sdkf.util.Logger;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskScheduler {

    private ScheduledExecutorService executor;
    private static volatile TaskScheduler instance;

    public TaskScheduler() {
        // Each thread gets a counter-numbered name and minimum priority, so background work yields
        // to the app's own threads.
        executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
            private AtomicInteger counter = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("CrasheyeTask-#" + counter.incrementAndGet());
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * The first run starts immediately and later runs are timed from it every interval ms; a run
     * that overruns delays the next one rather than overlapping it.
     */
    public void scheduleRepeating(Runnable runnable, long interval) {
        Logger.info("[Task] Post Task, Interval=" + interval);
        executor.scheduleAtFixedRate(runnable, 0, interval, TimeUnit.MILLISECONDS);

    }

    public void scheduleDelayed(Runnable runnable, long delay) {
        Calendar calendar = Calendar.getInstance();
        // The int cast affects only the logged time; the scheduled delay uses the full long value.
        calendar.add(Calendar.MILLISECOND, (int)delay);
        Logger.info("[Task] Post Task, Delay=" + delay + " ms, At=" + calendar.getTime().toString());
        executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Queues the runnable with no delay on the same pool.
     */
    public void runNow(Runnable runnable) {
        Logger.info("[Task] Post Task, ImmediatelyDelay");
        executor.submit(runnable);
    }
}

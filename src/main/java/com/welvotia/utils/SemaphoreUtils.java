package com.welvotia.utils;

import java.util.concurrent.Semaphore;

/**
 * Process-wide semaphore that starts with zero permits, so tryAcquire fails until release has been
 * called.
 */
public class SemaphoreUtils {

    private static SemaphoreUtils mInstance;
    private Semaphore sem = null;

    private SemaphoreUtils() {
        sem = new Semaphore(0);
    }

    public static synchronized SemaphoreUtils getInstance() {
        // Synchronized, so threads racing on the first call share one instance and semaphore.
        if (mInstance == null) {
            mInstance = new SemaphoreUtils();
        }
        return mInstance;
    }

    // 是否可以扣减许可证数
    public boolean tryAcquire() {
        if (sem != null) {
            // Non-blocking: returns false at once when no permit is available.
            return sem.tryAcquire();
        } else {
            return false;
        }
    }

    // 增加一个许可证
    public void release() {
        if (sem != null) {
            sem.release();
        }
    }


}

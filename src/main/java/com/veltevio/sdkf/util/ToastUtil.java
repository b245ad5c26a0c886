package com.veltevio.sdkf.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread (posted to the main thread).
 */
public class ToastUtil {
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

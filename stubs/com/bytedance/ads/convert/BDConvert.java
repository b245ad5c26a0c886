// Stand-in for ByteDance's com.bytedance.ads.convert.BDConvert (ad conversion SDK, not on Maven Central).
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/**
 * Binds the conversion SDK to an AppLog instance; keeps the binding in memory.
 */
public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();
    private Context context;
    private AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, AppLog appLog) {
        this.context = context;
        this.appLog = appLog;
    }
}

// Stand-in for ByteDance's com.bytedance.ads.convert.BDConvert (ad conversion SDK, not on Maven Central).
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/**
 * init binds the conversion SDK to an AppLog instance; this stand-in sends no conversions, so it keeps nothing.
 */
public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
    }
}

// Stand-in for ByteDance's com.bytedance.hume.readapk.HumeSDK (reads the sub-channel that ByteDance's packager writes into an APK; not on Maven Central).
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * This build's APK is not repacked by ByteDance's channel packager, so it carries no Hume channel:
 * getChannel answers "" and callers fall back to their own channel id.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}

package com.welvotia.channel.api;

import android.content.Context;

/**
 * Holds the application's base context, set by SDKManager.attachBaseContext before the
 * application is created, for channel code that needs a context that early.
 */
public class ActivityAdapter {
    public static Context mContext;
}

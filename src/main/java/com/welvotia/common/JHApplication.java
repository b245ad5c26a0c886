/*
 * Hooks the app's base-context attach and creation into the JHSDK singleton, running each call
 * before the inherited AppApplication handling.
 */
package com.welvotia.common;

import android.content.Context;

import com.welvotia.channel.AppApplication;

public class JHApplication extends AppApplication{

    @Override
    public void onCreate() {
        JHSDK.getInstance().applicationOnCreate(this);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        JHSDK.getInstance().applicationAttachBaseContext(this,base);
        super.attachBaseContext(base);
    }
}

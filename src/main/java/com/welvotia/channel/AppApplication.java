/*
 * Hands application startup to the JHSDK singleton, which runs before the framework's own onCreate
 * and attachBaseContext in both callbacks.
 */
package com.welvotia.channel;

import android.app.Application;
import android.content.Context;

import com.welvotia.common.JHSDK;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        JHSDK.getInstance().applicationOnCreate(this);
        super.onCreate();

    }


    @Override
    protected void attachBaseContext(Context base) {
        JHSDK.getInstance().applicationAttachBaseContext(this, base);
        super.attachBaseContext(base);
    }

}

/*
 * The application context for the GP SDK framework, taken from the running ActivityThread, so no
 * caller has to hand one over.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

public class AppContext {

    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.error("AppContext", "no current application: " + e);
            return null;
        }
    }
}

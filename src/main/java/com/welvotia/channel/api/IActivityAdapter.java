/*
 * Declares the activity callbacks a channel adapter receives: activity and permission results, new
 * intents, focus and configuration changes, and each lifecycle step, plus starting activities and
 * supplying a class loader and resources.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions,
                                    int[] grantResults);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    ClassLoader getClassLoader();

    Resources getResources();

    /**
     * Takes a plain Context, unlike the lifecycle methods, which are given the Activity.
     */
    void onApplicationInit(Context context);
}

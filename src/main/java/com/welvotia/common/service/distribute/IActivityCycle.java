/*
 * Declares the Activity lifecycle callbacks a channel implementation can receive, each named after
 * the matching Activity method.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期事件分发接口，用于向各个渠道SDK转发生命周期回调
 */
public interface IActivityCycle extends IChannel {

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    /**
     * Takes only the new Configuration, with no Activity argument, unlike the start-to-stop
     * callbacks above.
     */
    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

}

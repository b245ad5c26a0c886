/*
 * Abstract reward video loaded with a Context, with readiness checks and show calls both with and
 * without string arguments.
 */
package com.welvotia.common.service.admonetize;

import android.content.Context;

public abstract class QxRewardVideoAd {
    public abstract void load(Context payActivity);
    public abstract void show();
    public abstract void show(String websiteName, String watchBackground);
    public abstract boolean isReady();
    public abstract boolean isReady(String websiteName);
}

/*
 * Abstract splash ad with load, readiness check and show.
 */
package com.welvotia.common.service.admonetize;

public abstract class QxSplashAd {
    public abstract void load();
    public abstract void show();
    public abstract boolean isReady();
}

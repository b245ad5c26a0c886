/*
 * Abstract interstitial that loads, reports readiness per video type, then shows.
 */
package com.welvotia.common.service.admonetize;

public abstract class QxInterstitialAd{
    public abstract void load();
    public abstract void show(String videoType, String tryWear);
    public abstract boolean isReady(String videoType);
}

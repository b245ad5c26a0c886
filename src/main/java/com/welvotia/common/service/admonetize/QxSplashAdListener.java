/*
 * Splash callbacks for load result, dismissal and load timeout.
 */
package com.welvotia.common.service.admonetize;

public interface QxSplashAdListener {
    void onAdLoaded(boolean hasSplash);

    void onAdDismiss();

    void onAdLoadTimeout();
}

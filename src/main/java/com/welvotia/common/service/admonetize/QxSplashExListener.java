/*
 * Splash listener that also reports whether a deeplink succeeded.
 */
package com.welvotia.common.service.admonetize;

public interface QxSplashExListener extends QxSplashAdListener {
    void onDeeplinkCallback(boolean success);
}

/*
 * Contract an ad provider implements: two SDK init calls and factories for banner, interstitial,
 * reward video and splash ads, each given the host Activity and a listener for results.
 */
package com.welvotia.common.service.admonetize;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * 广告观察者，必须接收和实现
 */

public interface AdMonetizeOberver {
    public void initSDK(Context context);
    public void initAcSDK(Context context);

    QxBannerView CreateBannerAd(Activity activity, QxAdInfo qxAdInfo, QxBannerStyle bannerStyle, FrameLayout bannerContainer, QxAdListener qxAdListener);

    QxInterstitialAd CreateInterstitialAd(Activity activity, QxAdInfo qxAdInfo, QxAdListener qxAdListener);

    QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdInfo qxAdInfo, QxAdRewardVideoListener qxAdRewardVideoListener);

    /**
     * Unlike the other factories, splash creation takes no QxAdInfo.
     */
    QxSplashAd CreateSplashAd(Activity activity,FrameLayout splashContainer, QxSplashExListener qxAdListener);
}

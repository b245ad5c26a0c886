/*
 * Reports banner or interstitial failure, and closing with a reward flag.
 */
package com.welvotia.common.service.admonetize;

/**
 * Banner/插屏
 */
public interface QxAdListener{
    void onAdFailed(String errorMessage,String errorCode);
    void onAdClosed(boolean reward);
}

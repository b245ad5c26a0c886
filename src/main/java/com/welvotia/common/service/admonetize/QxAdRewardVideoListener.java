/*
 * Reports reward video failure as message and code, and closing with a reward flag.
 */
package com.welvotia.common.service.admonetize;

public interface QxAdRewardVideoListener {
    void onAdFailed(String errorMessage, String errorCode);

    void onAdClosed(boolean reward);
}

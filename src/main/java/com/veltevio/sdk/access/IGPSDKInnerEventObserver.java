package com.veltevio.sdk.access;

/**
 * Events raised inside the SDK: the player logged out or switched accounts from the SDK's own UI.
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}

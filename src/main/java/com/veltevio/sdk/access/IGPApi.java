/*
 * The GP SDK's API as the game sees it: sign-in, billing, player info, exit and the Activity
 * lifecycle. GPApiFactory hands out the framework's implementation.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Calls that finish later report through the observer they take; the String getters and isLogin
 * answer directly.
 */
public interface IGPApi {

    void closeGameTool();

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void configure(int gameId);

    void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer);

    void destroyAccount(IGPDestroyAccountObsv destroyAccountObserver);

    void exit(IGPExitObsv exitObserver);

    String getAccountName();

    String getChannelName();

    String getLoginToken();

    String getLoginUin();

    String getVersion();

    /**
     * Its outcome reaches initObserver as a GPSDKInitResult carrying mInitErrCode.
     */
    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv initObserver);

    boolean isLogin();

    /**
     * Both login overloads, like reLogin, report through IGPUserObsv.onFinish with a GPUserResult.
     */
    void login(Activity activity, IGPUserObsv observer);

    void login(Context context, IGPUserObsv observer);

    void logout();

    void openCertWindow(IGPOpenCertWindowObsv openCertWindowObserver);

    void queryCertInfo(IGPQueryCertInfoObsv queryCertInfoObserver);

    void reLogin(Context context, IGPUserObsv loginObserver);

    void setLogOpen(boolean isOpen);

    /**
     * Takes the observer for sign-outs and account switches that the game did not request itself.
     */
    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer);

    /**
     * The on* methods mirror the Activity callbacks of the same name and take the activity they
     * come from.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}

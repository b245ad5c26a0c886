// Stand-in for the GP SDK plugin (the GP sign-in and billing service the framework loads from assets/gpplugin.jar).
package com.veltevio.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.veltevio.sdk.access.*;

import java.util.UUID;

/**
 * Signs the player in with an account kept on the device, answers every purchase unpaid, accepts
 * player info and confirms exit.
 */
public class GPPluginApi implements IGPApi {
    private SharedPreferences prefs;
    private String appId;
    private String token;
    private IGPSDKInnerEventObserver innerObserver;

    @Override public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv initObserver) {
        this.prefs = context.getSharedPreferences("gpplugin", Context.MODE_PRIVATE);
        this.appId = appId;
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty() ? 2 : 0;
        initObserver.onInitFinish(result);
    }

    @Override public void login(Context context, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        if (prefs == null) {
            result.mErrCode = 1;
        } else {
            if (!prefs.contains("uin")) {
                prefs.edit().putString("uin", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L))).commit();
            }
            token = UUID.randomUUID().toString();
        }
        observer.onFinish(result);
    }

    @Override public void login(Activity activity, IGPUserObsv observer) { login((Context) activity, observer); }

    @Override public void reLogin(Context context, IGPUserObsv loginObserver) { token = null; login(context, loginObserver); }

    @Override public void logout() {
        token = null;
        if (innerObserver != null) innerObserver.onSdkLogout();
    }

    @Override public boolean isLogin() { return token != null; }

    @Override public String getLoginToken() { return token; }

    @Override public String getLoginUin() { return token == null ? null : prefs.getString("uin", null); }

    @Override public String getAccountName() { return token == null ? null : "gp" + appId + "_" + getLoginUin(); }

    @Override public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = 1;
        observer.onPayFinish(result);
    }

    @Override public void exit(IGPExitObsv exitObserver) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        exitObserver.onExitFinish(result);
    }

    @Override public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = playerInfo.mPlayerId == null ? 1 : 0;
        observer.onUploadFinish(result);
    }

    @Override public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) { uploadPlayerInfo(playerInfo, observer); }

    @Override public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) { innerObserver = observer; }

    @Override public String getVersion() { return "1.0.0"; }

    @Override public String getChannelName() { return "guopan"; }

    @Override public void closeGameTool() { }
    @Override public void configure(int gameId) { }
    @Override public void destroyAccount(IGPDestroyAccountObsv destroyAccountObserver) { }
    @Override public void openCertWindow(IGPOpenCertWindowObsv openCertWindowObserver) { }
    @Override public void queryCertInfo(IGPQueryCertInfoObsv queryCertInfoObserver) { }
    @Override public void setLogOpen(boolean isOpen) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    @Override public void onCreate(Activity activity) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onNewIntent(Activity activity) { }
    @Override public void onPause(Activity activity) { }
    @Override public void onRestart(Activity activity) { }
    @Override public void onResume(Activity activity) { }
    @Override public void onStart(Activity activity) { }
    @Override public void onStop(Activity activity) { }
}

/*
 * Facade that forwards a game's SDK calls to the SDKManager singleton: init, login, logout, pay,
 * role events, exit, privacy and Activity lifecycle callbacks. login, logout and pay are posted
 * through runOnUiThread. The other methods call SDKManager directly on the caller's thread. The
 * game receives results through an onSDKListener handed to init.
 */
package com.welvotia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;

public class JHSDK {
    private static JHSDK instance;
    /**
     * Static, but only assigned in the private constructor, so it stays null until getInstance()
     * has built the singleton.
     */
    private static SDKManager sdkManger;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static JHSDK getInstance() {
        if (instance == null) {
            instance = new JHSDK();
        }
        return instance;
    }

    private JHSDK() {
        sdkManger = SDKManager.getInstance();
    }

    public void applicationOnCreate(Application application) {
        sdkManger.applicationOnCreate(application);
    }


    public void applicationAttachBaseContext(Application application, Context context) {
        sdkManger.attachBaseContext(application,context);
    }

    public void userAgreement(final Activity context, Callback1 listener){
        sdkManger.userAgreement(context,listener);
    }



    /**
     * 初始化SDK
     */

    public void init(final Activity context, final JHInitParams info, final onSDKListener listener) {
        // The listener goes straight to SDKManager.init along with a null fourth argument.
        sdkManger.init(context, info, listener, null);
    }

    /**
     * 登录接口
     */
    public void login(final Activity context) {
        // runOnUiThread runs the call at once when already on the UI thread and otherwise queues
        // it, so login may happen after this method returns.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.login(context);
            }
        });

    }

    /**
     * 注销接口
     */

    public void logout(final Activity context) {
        LoggerUtil.d("---退出账号登陆---");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.logout(context);
            }
        });

    }

    /**
     * 充值接口
     */
    public void pay(final Activity activity, final JHOrder order) {
        // order.toString() runs on the caller's thread before posting, so a null order throws here
        // rather than inside SDKManager.
        LoggerUtil.d("QxOrder:" + order.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.pay(activity, order);
            }
        });

    }

    /**
     * 显示退出
     */
    public boolean showExitView(Activity context) {
        return sdkManger.showExitView(context);
    }


    /**
     * 是否有退出界面
     */
    public boolean hasExitView() {
        return sdkManger.hasExitView();
    }

    /**
     * 显示隐私
     */
    public void showPrivacy(Activity activity,Callback1 callback1) {
        sdkManger.showPrivacy(activity,callback1);
    }


    /**
     * 角色登录SDK方法
     */
    public void roleLogin(Activity activity, JHRoleData data) {
        LoggerUtil.d("角色登录:" + data.toString());
        // Role login is reported as generic game data through submitGameData, whereas create and
        // level-up have their own SDKManager calls.
        sdkManger.submitGameData(activity, data);
    }

    /**
     * 角色创建SDK方法
     */

    public void roleCreate(Activity activity, JHRoleData data) {
        LoggerUtil.d("角色创建:" + data.toString());
        sdkManger.roleCreate(activity, data);
    }

    public void roleLevelUp(Activity activity, JHRoleData data) {
        LoggerUtil.d("角色升级:" + data.toString());
        sdkManger.roleLevelUp(activity, data);
    }

    /**
     * Each lifecycle method is a one-line pass-through; the host Activity has to call them from
     * its matching callbacks for SDKManager to receive those events.
     */
    public void onRestart(Activity activity) {
        sdkManger.onRestart(activity);
    }

    public void onStart(Activity activity) {
        sdkManger.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdkManger.onPause(activity);
    }

    public void onResume(Activity activity) {
        sdkManger.onResume(activity);
    }


    public void onStop(Activity activity) {
        sdkManger.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkManger.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        sdkManger.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkManger.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkManger.onConfigurationChanged(newConfig);
    }

    /**
     * Callback set passed to init; a pay result carries the JHOrder on success but only a code and
     * message on failure.
     */
    public interface onSDKListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);

        void onLoginSuccess(User data);

        void onLoginFailed(int code, String msg);

        void onLogout();

        void onPaySuccess(JHOrder order);

        void onPayFailed(int code, String msg);

        void onExitSuccess();
    }
}

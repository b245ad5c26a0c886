/*
 * Runs the game-facing side of an aggregation SDK as one lazily made singleton: it loads a channel
 * implementation by reflection, forwards lifecycle, permission, role and exit calls to it when
 * that object implements the matching interface, and reports many of the same events to an advert
 * observer. Start-up goes init, the channel's initBeforeSDK, componentInit, then apiInit, whose
 * server answer reaches EventHandler: message 1 sets isInitOK and calls the channel's init,
 * message 0 retries apiInit, message 3 retries login. Login and pay both wait on isInitOK, and the
 * static isban flag, filled from the init notice, halts init and login.
 */
package com.welvotia.common.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.channel.api.ActivityAdapter;
import com.welvotia.common.JHExtend;
import com.welvotia.common.JHSDK;
import com.welvotia.common.LocalConfig;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.api.module.fromid.ReadFromIdApi;
import com.welvotia.common.model.ConfigManager;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.model.User;
import com.welvotia.common.service.admonetize.AdMonetizeApi;
import com.welvotia.common.service.admonetize.QxRewardVideoAd;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertEventUtil;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.advert.impl.BaseAdvert;
import com.welvotia.common.service.advert.impl.TouTiaoAdvertApi;
import com.welvotia.common.qxad.QxAdManager;
import com.welvotia.common.service.demo.ui.MySwitchEnvironmentDialog;
import com.welvotia.common.service.distribute.IActivityCycle;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPermission;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IQXSDK;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.common.service.distribute.ISecret;
import com.welvotia.common.service.distribute.impl.Distributor;
import com.welvotia.common.service.distribute.impl.PlatformCallbackImpl;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.common.service.initactive.impl.InitActiveSdkManager;
import com.welvotia.common.service.installreceiver.api.InstallAppReceiver;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.common.service.realname.impl.DalvotorRealNameActivity;
import com.welvotia.common.service.secret.SecretActivity;
import com.welvotia.common.service.update.UpdaterManager;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.common.view.NoticeAdDialog;
import com.welvotia.common.view.NoticeDialog;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements IActivityCycle, IRoleDataAnaly, IApplication, IPermission {
    //聚合的类
    private static SDKManager instance;
    /**
     * Channel object from getCommonInterfaceImpl. When it is null, componentInit reports init
     * failure, and the methods that test it skip the channel; isNeedChargeSign, getUserId,
     * getPlatformName, submitGameData and onDestroy call it directly, so they must only run once a
     * channel has loaded.
     */
    private IChannel mImpl;
    /**
     * submitGameData loads this reward video ad for the reporting activity whenever it is
     * non-null.
     */
    public QxRewardVideoAd mRewardVideoAd;
    /**
     * Holds the init notice's isban text. The value "true" makes apiInit return before sending
     * message 1, shows the ban dialog in place of a notice, and makes login re-run apiInit instead
     * of logging in. It is static, so it lasts for the whole process.
     */
    private static String isban = "";
    private static String SPNAME_OAID = "dalvotor_oaid";
    private static String SPNAME_OAID_CEM = "qx_oaid_cem";
    /**
     * Made in init with Handler's no-argument constructor, so it is bound to the looper of the
     * thread that called init; apiInit's retry, login's retry and getNotice's dialogs all run
     * there, and all of them need init to have run first.
     */
    EventHandler eventHandler;
    /**
     * Set by submitGameData (after its money and VIP check) and by roleCreate. pay only shows a
     * reminder toast while it is false; it does not block the payment.
     */
    private boolean isSubmitData = false;
    /**
     * Set true only when EventHandler handles message 1, and false again in onDestroy unless the
     * game type is appGame. login, pay and hasExitView wait on it, and apiInit skips message 1
     * once it is true.
     */
    private boolean isInitOK = false;
    // True while an init request is out; a failed one leaves message 0 queued for the retry.
    private boolean isIniting = false;
    /**
     * Last role that submitGameData stored, which happens only when the channel already has a user
     * id; openCustomerServiceMiniProgram refuses to run while it is null.
     */
    public JHRoleData mJHRoleData;
    /**
     * Replaced by the channel's platform version in componentInit, before the server init request
     * goes out.
     */
    public static String VersionName = "0.0";
    /**
     * Set in applicationOnCreate.
     */
    public static Application mApplication;
    /**
     * Screen-dim wake lock made and acquired in init, acquired again on every onResume, and
     * released in onDestroy only when it is still held.
     */
    PowerManager.WakeLock mwakeLock;
    /**
     * Current activity, static. init, login, pay and showExitView overwrite it, and onDestroy
     * finishes and clears it; network callbacks and EventHandler read whatever it holds when they
     * run.
     */
    public static Activity mActivity;
    /**
     * Last order handed to pay.
     */
    public JHOrder mJHOrder;
    /**
     * Advert observer set by getAdvertObserver during applicationOnCreate; each report in this
     * class first checks it for null.
     */
    public AdvertSdkObserverImpl mAdvertImpl;

    /**
     * Game listener wrapped by wrapSdkListener; it goes to the channel's init and receives init
     * failures from componentInit.
     */
    public JHSDK.onSDKListener mQxsdkListener;
    /**
     * Holds whichever notice dialog was built last, the init notice or the downtime notice; the
     * downtime button dismisses through this field.
     */
    private Dialog noticeDialog;
    /**
     * The receiver made by the latest showCommonSecretAgreeView call; it unregisters itself after
     * its first matching broadcast.
     */
    BroadcastReceiver secretReceiver;
    /**
     * Read when the agreement broadcast arrives, so a later showCommonSecretAgreeView call
     * replaces the callback an earlier receiver will fire.
     */
    Callback1 secretCallback;
    PlatformCallbackImpl mPlatformCallback;
    /**
     * Init parameters from init; apiInit attaches the server result to this same object and sends
     * it as message 1's payload.
     */
    private JHInitParams sdkInitInfo;
    private Runnable timerRunnable;
    /**
     * Main-looper handler; onStop removes timerRunnable from it when both it and the advert
     * observer are set.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the shared manager on the first call; every later call returns that object.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Lets the channel do its own preparation and call invoked when done. With no channel, invoked
     * fires at once with null, so init moves straight on to componentInit.
     */
    @Override
    public void initBeforeSDK(Activity context, Callback1 invoked) {
        //在初始化之前做的操作
        if (mImpl != null) {
            mImpl.initBeforeSDK(context, invoked);
        } else {
            invoked.onCallBack(null);
        }
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param jhInitParams
     * @param onSDKListener
     * @param iPlatformCallback
     */
    @Override
    public void init(final Activity context, JHInitParams jhInitParams, JHSDK.onSDKListener onSDKListener, IPlatformCallback iPlatformCallback) {
        // The static activity is set before anything else because the wake lock, the handler
        // messages and the init callbacks all read it.
        mActivity = context;
        sdkInitInfo = jhInitParams;
        // The wake lock comes from the activity's power service, is tagged with the package name,
        // and stays held until onDestroy.
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        mwakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, mActivity.getPackageName());
        mwakeLock.acquire();
        // The listener is wrapped before the channel is loaded, so every callback the channel
        // later sends passes through wrapSdkListener's advert reporting.
        mQxsdkListener = wrapSdkListener(onSDKListener);
        // A missing channel only shows a toast here; the failure is reported to the game later, in
        // componentInit.
        mImpl = getCommonInterfaceImpl(context);
        if (mImpl == null) {
            ToastUtil.getToastUtil().showToast("找不到渠道融合文件，请检查类名是否匹配");
        }
        // Built on the calling thread and before componentInit, because apiInit's failure path and
        // login's retry both post to it.
        eventHandler = new EventHandler(SDKManager.getInstance());
        // componentInit runs after the channel's initBeforeSDK calls back; with no channel,
        // initBeforeSDK calls back at once.
        initBeforeSDK(context, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                componentInit(context);
            }
        });
    }

    /**
     * sdk组件初始化
     *
     * @param mainActivity
     */
    public void componentInit(Activity mainActivity) {
        //sp的上下文
        SpUtils.setContext(mainActivity);
        //初始化广告变现组件
        AdMonetizeApi.getInstance().initAcSDK(mainActivity);
        // componentInit sets up shared storage, ad monetising and the ad manager even when no
        // channel loaded, and only then checks for the channel.
        QxAdManager.getInstance().initAd(mainActivity.getApplication(), mainActivity);
        // With no channel the game gets onInitFailed with code -1 and a toast, and no server init
        // request is made.
        if (mImpl == null) {
            mQxsdkListener.onInitFailed(-1, "初始化失败");
            ToastUtil.getToastUtil().showToast("平台id参数错误，请检查配置清单");
            return;
        } else {
            // The version is read from the channel and logged with the platform name before
            // apiInit starts the server request.
            VersionName = mImpl.getPlatformVersion();
            LoggerUtil.d(SDKManager.getInstance().getPlatformName() + "|" + VersionName);
            apiInit();
        }
    }

    /**
     * 融合SDK，通过后台统一下发的参数进行初始化
     */
    private void apiInit() {
        // The SDK_INIT report and the advert thread pool start only when an advert observer was
        // registered in applicationOnCreate.
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_INIT, null);
            // 初始化线程池
            AdvertEventUtil.initThreadPool();
        }
        // 激活sdk
        InitActiveSdkManager.getInstance(mActivity).sdkActive();
        //初始化
        isIniting = true;
        // isIniting is true from just before this request until its callback runs; login reads it
        // so it does not start a second request.
        ApiClient.getInstance(mActivity).sdkInit(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo initResult) {
                // Cleared before anything else, so a login retry can start a fresh request once
                // this one has ended.
                isIniting = false;
                LoggerUtil.d("api--初始化完成，当前请求的包id：" + ReadFromIdApi.getRealFromId(SDKManager.mActivity) + " 返回码:" + initResult.code, "jhyx_event");
                // Any non-zero code queues message 0 for 2000 ms later, which calls apiInit again;
                // this repeats every two seconds until the server returns code 0.
                if (initResult.code != 0) {
                    eventHandler.sendEmptyMessageDelayed(0, 2000);
                    return;
                }
                //初始化数据获取成功，发送消息
                if (!TextUtils.isEmpty(initResult.data)) {
                    // With code 0 but empty data, nothing is sent and no retry is queued; isInitOK
                    // stays false until a later login starts apiInit again, since isIniting is
                    // false and no message 0 is pending.
                    try {
                        JSONObject jsonData = new JSONObject(initResult.data.trim());
                        // Notices, the micro-client hand-off and the heartbeat flag are applied
                        // only while the activity is alive. open_heartbeat 1 turns the heartbeat
                        // on; any other value, or none, turns it off.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            //判断是否开启弹窗公告
                            getNotice(jsonData);
                            // 微端
                            noticeWeiDuan(jsonData);
                            if (jsonData.optInt("open_heartbeat", 0) == 1) {
                                HeartbeatApi.openHeartbeat = true;
                            } else {
                                HeartbeatApi.openHeartbeat = false;
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; the flow still goes on to the isban
                        // check and message 1, so the channel can be initialised with this result.
                        e.printStackTrace();
                        Log.e("commonsdk", "融合初始化解析出现异常");
                    }
                    // getNotice has just filled isban in this same callback; "true" returns here
                    // without message 1, so isInitOK stays false and login keeps restarting init.
                    if ("true".equals(isban)) {
                        FLoggerUtil.e("isban is true,不再继续");
                        return;
                    }
                    // A second successful answer, for example from a login-started request, does
                    // not initialise the channel again once isInitOK is true.
                    if (!isInitOK) {
                        Message msg = new Message();
                        // The result travels inside the shared init params, and the channel's init
                        // then runs on eventHandler's thread rather than on this callback's
                        // thread.
                        sdkInitInfo.setResultInfo(initResult);
                        msg.obj = sdkInitInfo;
                        msg.what = 1;
                        eventHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Same as showCommonSecretAgreeView: invoked gets true once the user has agreed.
     */
    public void userAgreement(Activity activity, Callback1<Boolean> invoked) {
        showCommonSecretAgreeView(activity, invoked);
    }

    /**
     * 清除激活统计，用于测试
     *
     * @param activity
     */
    public void clearActivate(Activity activity) {
        // The key activate is set to the text false in shared storage.
        SpUtils.setStringValue(activity, "activate", "false");
    }

    /**
     * 展示隐私界面
     */
    public void showPrivacy(Activity activity, final Callback1 invoked) {
        //隐私协议
        if (mImpl instanceof ISecret) {
            // Only a channel implementing ISecret shows privacy terms; for any other channel
            // invoked is never called.
            ISecret secret = (ISecret) mImpl;
            secret.showPrivacy(activity, new Callback1() {
                @Override
                public void onCallBack(Object o) {
                    invoked.onCallBack(o);
                }
            });
        }
    }

    /**
     * Opens the agreement screen with no request code and no callback.
     */
    public void showCommonSecretAgreeView(Activity activity) {
        Intent intent = new Intent(activity, SecretActivity.class);
        activity.startActivity(intent);
    }


    /**
     * invoked gets true at once when agreement is already stored. Otherwise a receiver waits for
     * the agreement broadcast, and the agreement screen is opened with request code 2080.
     */
    public void showCommonSecretAgreeView(final Activity activity, Callback1 invoked) {
        secretCallback = invoked;
        if (!QxClientInfo.isAgreeSecret(activity)) {
            secretReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action ends with the package name, so each app only reacts to its own
                    // agreement broadcast.
                    if (intent.getAction().equals("secretAgreeCallBack" + activity.getPackageName())) {
                        // The receiver unregisters before calling back, so the callback fires at
                        // most once for each registration.
                        activity.unregisterReceiver(secretReceiver);
                        secretCallback.onCallBack(true);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("secretAgreeCallBack" + activity.getPackageName());
            // From Android 14 on, a receiver of an app's own broadcast must say it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(secretReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(secretReceiver, filter);
            }
            Intent intent = new Intent(activity, SecretActivity.class);
            intent.putExtra("requestCode", 2080);
            activity.startActivity(intent);
        } else {
            secretCallback.onCallBack(true);
        }
    }

    //TODO 对外接口部分
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The channel gets the result only if it implements IPermission; the advert observer below
        // is told either way.
        if (mImpl instanceof IPermission) {
            IPermission permission = (IPermission) mImpl;
            permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // 广告权限回调单独写出来
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.ON_REQUEST_PERMISSIONS, null);
        }
    }

    /**
     * The server is asked with mode "2" whether real-name checking is already done. Code 0 gives
     * the callback a success JSON with code 0 and opens no screen; any other code starts the
     * real-name request screen.
     */
    public void showRealNameActivity(final Activity activity, final JHExtend.ExtendCallBack
            realNameCallBack) {

        HashMap<String, String> data = new HashMap<>();
        data.put("mode", "2");
        ApiClient.getInstance(activity).realNameApply(data, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                int realNameCode = resultInfo.code;
                FLoggerUtil.d(resultInfo.toString());
                // The result is handled on the activity's UI thread, whichever thread the network
                // callback used.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (realNameCode == 0) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("code", 0);
                                json.put("msg", "已经进行过实名认证，无需多次认证");
                                realNameCallBack.onSuccess(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DalvotorRealNameActivity.realNameRequest(activity, realNameCallBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only one ban dialog is kept; while it is showing, further showAlertDialog calls return
     * without building another.
     */
    AlertDialog banDialog = null;

    private void showAlertDialog(Activity mActivity, String title, String msg) {
        if (banDialog != null && banDialog.isShowing()) {
            FLoggerUtil.d("有dialog展示..");
            return;
        }
        // Lollipop and later get the Material light alert theme; older systems get the Holo light
        // theme.
        AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert) : new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);

        // The layout and view ids are looked up by name through FindResHelper, so the host's
        // resources must contain dalvotor_commonsdk_ban_dialog with tv_title, tv_msg, confi and
        // rl_confrim, or findViewById returns null.
        View dialogView = View.inflate(mActivity, FindResHelper.RLayout("dalvotor_commonsdk_ban_dialog"), null);
        TextView tv_title = dialogView.findViewById(FindResHelper.RId("tv_title"));
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setText(title);
        TextView tv_msg = dialogView.findViewById(FindResHelper.RId("tv_msg"));
        // The message is shown indented by two tab characters.
        tv_msg.setText("\t\t" + msg);
        TextView confirmText = dialogView.findViewById(FindResHelper.RId("confi"));
        confirmText.getPaint().setFakeBoldText(true);
        confirmText.setText("确定");
        RelativeLayout confirmLayout = dialogView.findViewById(FindResHelper.RId("rl_confrim"));
        builder.setView(dialogView);
        banDialog = builder.create();
        banDialog.show();
        // The listener is set on the layout that wraps the confirm text, so a tap anywhere on it
        // dismisses the dialog.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    banDialog.dismiss();
                } catch (Exception e) {
                    FLoggerUtil.Ex(e);
                }
            }
        });
    }

    private void downTime() {
        ApiClient.getInstance(mActivity).downTime(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                // Asks the server for a downtime window; the notice appears only when
                // CommonUtil.checkDownTime accepts the start and end times.
                String data = result.data;
                FLoggerUtil.d("downTime=" + data);
                //服务器维护中判断是否展示
                boolean isShowDown = false;
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonData = new JSONObject(data);
                        // start_time, end_time and content are read with getString, so a missing
                        // key throws and ends in the catch below with no notice.
                        String start_time = jsonData.getString("start_time");
                        String end_time = jsonData.getString("end_time");
                        boolean isShow = CommonUtil.checkDownTime(start_time, end_time);
                        if (isShow) {
                            String downTitle = "公告";
                            String downContent = jsonData.getString("content");
                            FLoggerUtil.d("服务器维护中 content=" + downContent);
                            isShowDown = true;
                            if (mActivity != null && !mActivity.isFinishing()) {
                                // The notice's only button dismisses it, finishes the activity and
                                // ends the process with System.exit(0).
                                noticeDialog = NoticeDialog.newNoticeDialog(mActivity, null, downTitle, downContent, "center", new View.OnClickListener() {// 确定按钮
                                    @Override
                                    public void onClick(View view) {
                                        noticeDialog.dismiss();
                                        mActivity.finish();
                                        System.exit(0);
                                    }
                                }, null);
                                noticeDialog.show();
                            }
                        }
                    } else {
                        LoggerUtil.d("commonsdk", "宕机公告出现异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoggerUtil.d("commonsdk", "宕机公告出现异常");
                }
                // The game gets onInitFailed with code -1 only when the downtime notice was
                // actually shown.
                if (isShowDown) {
                    mQxsdkListener.onInitFailed(-1, "服务器维护");
                    Looper.loop();
                }

            }
        });
    }

    /**
     * 融合强更
     */
    @Deprecated
    private void checkUpdate() {
        // Reads the update fields from the server and hands level, version, URL and message to
        // UpdaterManager.
        ApiClient.getInstance(mActivity).sdkInitCheckUpdate(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo initResult) {
                //强更检测
                if (!TextUtils.isEmpty(initResult.data)) {
                    try {
                        JSONObject jsonData = new JSONObject(initResult.data.trim());
                        // optString gives an empty string and optInt gives 0 for a missing key, so
                        // a partial answer still reaches the updater.
                        String appVersion = jsonData.optString("app_version");
                        int updateLevel = jsonData.optInt("update_level");
                        String updateMsg = jsonData.optString("update_msg");
                        String updateUrl = jsonData.optString("update_url");
                        //融合更新

                        UpdaterManager.getInstance(mActivity).update(updateLevel, appVersion, updateUrl, updateMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoggerUtil.d("融合强更解析出现异常");
                    }
                }
            }
        });
    }

    /**
     * 是否是微端
     *
     * @param jsonData
     */
    private void noticeWeiDuan(JSONObject jsonData) {
        // Acts only for the micro game type and only when the init data has a micro object; its
        // game_url goes to the H5 module through Distributor.
        String gameTypeStr = ConfigManager.getInstance().getGameTypeStr(mActivity);
        if (gameTypeStr.equals("micro")) {
            if (jsonData.has("micro")) {
                JSONObject microObj = jsonData.optJSONObject("micro");
                // Distributor is initialised before the message is sent, on every init answer that
                // takes this path.
                Distributor.init();
                String game_url = microObj.optString("game_url");
                Distributor.sendMsg2Module(mActivity, Distributor.MODULE_H5, game_url);
            }
        }
    }

    /**
     * Configuration changes are only logged; they are not passed to the channel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FLoggerUtil.e("onConfigurationChanged");
    }

    /**
     * 弹窗公告处理
     */
    private void getNotice(JSONObject jsonData) {
        // Builds the init notice. A missing init_notice, or one that is null or empty, shows
        // nothing and leaves isban unchanged.
        try {
            if(!jsonData.has("init_notice")){
                return;
            }
            JSONObject jsonNotice = jsonData.optJSONObject("init_notice");
            if (jsonNotice == null || jsonNotice.length() == 0) {
                FLoggerUtil.e("非公告 jsonNotice is null");
                return;
            }
            // Every field is read with getString, so any missing key throws before isban is
            // assigned; the notice is then dropped and isban keeps its earlier value.
            final String title = jsonNotice.getString("title");
            final String content = jsonNotice.getString("content");
            final String interactType = jsonNotice.getString("url_type");
            final String url = jsonNotice.getString("url");
            final String image_land = jsonNotice.getString("image_land");
            final String image = jsonNotice.getString("image");
            // The id value is discarded, yet getString still throws when it is missing, which
            // drops the whole notice.
            jsonNotice.getString("id");
            String align = jsonNotice.getString("align");
            isban = jsonNotice.getString("isban");
            // Both dialogs are posted to eventHandler, so they are built on its thread rather than
            // on the network callback's thread.
            if (isban.equals("true")) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(mActivity, title, content);
                    }
                });
            } else {
                // An empty image gives the plain text notice with the server's alignment;
                // otherwise the image notice uses image in portrait and image_land in any other
                // orientation.
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 没有带图片的公告则走原有逻辑,带图片公告走自定义公告显示控件
                        if (TextUtils.isEmpty(image)) {
                            FLoggerUtil.d("newNoticeDialog");
                            noticeDialog = NoticeDialog.newNoticeDialog(mActivity, url, title, content, align, null, interactType);
                            noticeDialog.show();
                        } else {
                            FLoggerUtil.d("newNoticeAdDialog");
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                noticeDialog = NoticeAdDialog.newNoticeAdDialog(mActivity, image, url, title, interactType);
                            } else {
                                noticeDialog = NoticeAdDialog.newNoticeAdDialog(mActivity, image_land, url, title, interactType);
                            }
                            noticeDialog.show();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FLoggerUtil.e("解析公告异常");
        }
    }

    /**
     * Stores the observer in mAdvertImpl even when it is null, and registers the advert API only
     * when the config holds an app id for it.
     */
    public AdvertSdkObserverImpl getAdvertObserver(Context mContext) {
        mAdvertImpl = AdvertSdkObserverImpl.getInstance(mContext);
        if (mAdvertImpl == null) {
            return null;
        }
        String toutiaoId = ConfigJsonCatchUtil.getToutiaoAppId(mContext);
        if (!TextUtils.isEmpty(toutiaoId)) {
            // 注册穿山甲监听
            mAdvertImpl.registerAdvert(TouTiaoAdvertApi.getInstance());
        }
        return mAdvertImpl;
    }

    /**
     * The channel is loaded by reflection from com.welvotia.channel.api.ChannelApi and cached in
     * mImpl. It stays null if the class is missing, cannot be built or is not accessible, and the
     * next call tries again.
     */
    public IChannel getCommonInterfaceImpl(Context context) {
        // Class.newInstance needs a public no-argument constructor; a loaded class that is not an
        // IChannel throws ClassCastException, which none of these catch blocks handle.
        try {
            if (mImpl == null) {
                mImpl = (IChannel) Class.forName("com.welvotia.channel.api.ChannelApi").newInstance();
            }
            return mImpl;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mImpl;
    }

    /**
     * 直接调用
     *
     * @param context
     */
    @Override
    public void attachBaseContext(Application application, Context context) {
        // This can be the first call to load the channel, since it runs before
        // applicationOnCreate; the second lookup below returns the cached object.
        ActivityAdapter.mContext = context;
        if (getCommonInterfaceImpl(context) instanceof IApplication) {
            IApplication iapplication = (IApplication) getCommonInterfaceImpl(context);
            iapplication.attachBaseContext(application, context);
        }
    }

    /**
     * Sets up the process-wide helpers, then the channel's application hook, then the advert
     * observer, which reports APPLICATION_INIT with the application.
     */
    @Override
    public void applicationOnCreate(Application application) {
        mApplication = application;
        // The stored OAID is reset to an empty string on each process start.
        SpUtils.setStringValue(application, SpUtils.KEY_OAID, "");
        // Resource lookup, toasts and logging are ready before the channel's applicationOnCreate
        // runs.
        FindResHelper.init(application);
        ToastUtil.getToastUtil().init(application);
        //是否为debug模式
        FLoggerUtil.init(ConfigJsonCatchUtil.getLogDebug(application));
        // Only a channel implementing IApplication gets this call.
        if (getCommonInterfaceImpl(application) instanceof IApplication) {
            IApplication iapplication = (IApplication) getCommonInterfaceImpl(application);
            iapplication.applicationOnCreate(application);
        }
        // 注册广告sdk
        mAdvertImpl = getAdvertObserver(application);
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(application, AdvertStatusEnum.APPLICATION_INIT, application);
        }
    }

    /**
     * Delegates to the channel with no null check.
     */
    @Override
    public boolean isNeedChargeSign() {
        return mImpl.isNeedChargeSign();
    }

    /**
     * With isban "true", login restarts init and returns; apiInit stops at the same isban check
     * while the server keeps sending the ban.
     */
    @Override
    public void login(Activity activity) {
        if (!TextUtils.isEmpty(isban) && isban.equals("true")) {
            apiInit();
            FLoggerUtil.w("isban is true stop login");
            return;
        }
        // The activity is stored before the init check, so a retry through message 3 uses this
        // same activity.
        mActivity = activity;
        // 清空user对象信息
        User.getInstance().clean();
        //注册安装广播
        InstallAppReceiver.registerInstallAppBroadcastReceiver(mActivity);
        // Login before init finishes starts init again unless a request or its retry is pending,
        // and tries login again after 250 ms (message 3). This repeats until isInitOK is true or
        // isban is set.
        if (!isInitOK) {
            // Example: with init answering after 600 ms, login runs at 0, 250, 500 and 750 ms, and
            // only the run at 750 ms reaches the channel; each run also clears the user and
            // registers the install receiver again.
            if (!isIniting && !eventHandler.hasMessages(0)) apiInit();
            eventHandler.sendEmptyMessageDelayed(3, 250);
            return;
        }
        // With no channel, login does nothing more once init is done.
        if (mImpl != null) {
            mImpl.login(activity);
        }
    }

    /**
     * Payment stops with a toast until init has succeeded; no failure callback reaches the game on
     * that path.
     */
    @Override
    public void pay(final Activity activity, final JHOrder jhOrder) {
        if (!isInitOK) {
            ToastUtil.getToastUtil().showToast("初始化未成功，请重新打开游戏");
            Log.e("commonsdk", "初始化失败，停止充值");
            return;
        }
        mActivity = activity;
        mJHOrder = jhOrder;
        // The missing role report only shows a reminder toast; the payment still goes on.
        if (!isSubmitData) {
            ToastUtil.getToastUtil().showToast("角色登录、切换后请发送运营统计数据！~");
        }
        final String user_id = User.getInstance().userId;
        // With no stored user id, the order is marked failed with a re-login message and pay
        // returns without telling the game.
        if (TextUtils.isEmpty(user_id)) {
            jhOrder.setState(false);
            jhOrder.setMsg("用户信息过期，请重新登录");
            FLoggerUtil.d("用户信息过期，请重新登录");
            return;
        }
        jhOrder.setUid(user_id);
        // The order starts as failed with a generic message; only handleOrderResult sets it to
        // success once the server gives an order id.
        jhOrder.setState(false);
        jhOrder.setMsg("获取充值信息失败，请稍后再试");
        // 充值检测
        if (mImpl instanceof IQXSDK) {
            ((IQXSDK) mImpl).payCheck(mActivity, jhOrder, new Callback1() {
                @Override
                public void onCallBack(Object o) {
                    // Only a Boolean true from payCheck goes on to make the order; false or any
                    // other value stops here without notice.
                    if (!(o instanceof Boolean)) return;
                    if ((Boolean) o) {
                        //执行充值逻辑
                        commonMakeOrder(activity, jhOrder);
                    }

                }
            });
        } else {
            //执行充值逻辑
            commonMakeOrder(activity, jhOrder);
        }
    }

    /**
     * Picks where the order id comes from: the channel's own request when it needs a charge sign,
     * otherwise the server's order creation. Both paths end in handleOrderResult.
     */
    private void commonMakeOrder(final Activity activity, final JHOrder jhOrder) {
        // Calls the channel with no null check, so pay must only reach here with a channel loaded.
        if (mImpl.isNeedChargeSign()) {
            mImpl.getOrderId(jhOrder, activity, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    FLoggerUtil.d("特殊渠道获取订单信息");
                    // Code 400 from the channel's order request logs the user out through the
                    // channel and drops the order.
                    if (resultInfo.code == 400) {
                        mImpl.logout(activity);
                        return;
                    }
                    //获取订单信息
                    handleOrderResult(activity, jhOrder, resultInfo);
                }
            });
        } else {
            // Uses this class's getOrderId, which calls the server's order creation.
            getOrderId(jhOrder, activity, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    FLoggerUtil.d("普通获取订单信息");
                    //获取订单信息
                    handleOrderResult(activity, jhOrder, result);
                }
            });

        }
    }

    /**
     * 处理充值信息
     *
     * @param activity
     * @param jhOrder
     * @param resultInfo
     */
    public void handleOrderResult(final Activity activity, final JHOrder jhOrder, ResultInfo resultInfo) {
        //创建成功并支付
        if (resultInfo != null && resultInfo.code == 0) {
            // With code 0 but empty data, the order keeps the failed state pay set, and the method
            // returns at the state check below.
            if (!TextUtils.isEmpty(resultInfo.data)) {
                try {
                    JSONObject jsonData = new JSONObject(resultInfo.data);
                    // order_id is required and throws when missing, which marks the order failed;
                    // the other fields default to empty strings.
                    jhOrder.setOrderId(jsonData.getString("order_id"));
                    jhOrder.setChannelProductId(jsonData.optString("channel_product_id"));
                    jhOrder.setOrderSign(jsonData.optString("order_sign"));
                    jhOrder.setCut_pay(jsonData.optString("cut_pay"));
                    jhOrder.setExt(jsonData.optString("ext"));
                    // Success is set before the advert report and before saving, so both see a
                    // completed order.
                    jhOrder.setState(true);
                    //聚合下单上报接口
                    advertCreateOrderReport(activity, jhOrder);
                    // 保存订单到本地
                    OrderApi.saveOrder(activity, jhOrder);
                } catch (JSONException e) {
                    jhOrder.setState(false);
                    e.printStackTrace();
                }
            }
        } else {
            // A failed answer shows its message as a toast on the UI thread and copies it into the
            // order.
            final String msg = resultInfo.msg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getToastUtil().showToast(msg);
                }
            });
            jhOrder.setState(false);
            jhOrder.setMsg(msg);
        }
        // Only an order marked successful goes on to the order notify request and the channel's
        // payment.
        if (!jhOrder.isState()) {
            return;
        }
        // The notify request uses mActivity, which pay set to the paying activity.
        ApiClient.getInstance(mActivity).orderNotify(new HttpsRequest.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo result) {
                //如果为null，可以充值
                if (result == null) {
                    // The channel's pay runs only when the notify callback gets a null result; any
                    // non-null result ends the flow here with no callback to the game.
                    mImpl.pay(mActivity, jhOrder);
                }
            }
        });
    }

    /**
     * 调用服务端接口生成订单号
     *
     * @param jhOrder  传入的订单信息
     * @param activity 上下文
     */
    @Override
    public void getOrderId(JHOrder jhOrder, Activity activity, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        // Uses mActivity for the request rather than the activity argument, and passes null as the
        // second argument.
        ApiClient.getInstance(mActivity).orderCreate(jhOrder, null, resultInfoCallBack);
    }

    /**
     * 聚合sdk 下单通知
     *
     * @param context  上下文
     * @param jhOrder  传入的订单信息
     */
    private void advertCreateOrderReport(Context context, JHOrder jhOrder) {
        // The order is reported as created only when an advert observer exists.
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(context, AdvertStatusEnum.SDK_CREATE_ORDER, jhOrder);
        }
    }

    /**
     * Returns false with no channel, so the game should show its own exit view then.
     */
    @Override
    public boolean showExitView(Activity activity) {
        mActivity = activity;
        if (mImpl != null) {
            return mImpl.showExitView(activity);
        }
        return false;
    }

    /**
     * The SDK's own debug logging is set first, then the channel's.
     */
    @Override
    public void setDebug(boolean isDebug) {
        if (isDebug) {
            LoggerUtil.DEBUG = true;
        } else {
            LoggerUtil.DEBUG = false;
        }
        if (mImpl != null) {
            mImpl.setDebug(isDebug);
        }
    }

    /**
     * Requires money and VIP level; when either is empty, a toast is shown and nothing is stored
     * or reported.
     */
    @Override
    public void submitGameData(Activity activity, final JHRoleData jhRoleData) {
        if (TextUtils.isEmpty(jhRoleData.getUserMoney())
                || TextUtils.isEmpty(jhRoleData.getVipLevel())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getToastUtil().showToast("缺少用户余额或者，vip等级的数据上报");
                }
            });
            return;
        }
        // Marked as submitted before the user check, so pay stops showing its reminder even when
        // nothing below is sent.
        isSubmitData = true;
        // Without a user id from the channel, the role is not stored and neither the server nor
        // the channel hears of it.
        if (TextUtils.isEmpty(mImpl.getUserId())) {
            return;
        }
        mJHRoleData = jhRoleData;
        //给心跳处理上传，游戏的服务器id
        String serverId = jhRoleData.getServceId();
        // An empty server id in the role data falls back to the app label from the manifest for
        // the heartbeat.
        HeartbeatApi.serverId = TextUtils.isEmpty(serverId) ? ManifestUtil.getLabelRes(activity) : serverId;
        // The heartbeat is started again on every role submission that gets past the checks.
        HeartbeatApi.addictionHeartBeat(activity);
        //融合上传登录信息
        ApiClient.getInstance(activity).roleLogin(jhRoleData, null, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (SDKManager.getInstance().mJHRoleData != null) {
                    LoggerUtil.d("roleLogin---mQxRoleData不为空:" + mJHRoleData);
                }
            }
        });
        //激励视频广告加载
        if (SDKManager.getInstance().mRewardVideoAd != null) {
            // The reward video ad is loaded only after a role has been reported with a channel
            // user id.
            SDKManager.getInstance().mRewardVideoAd.load(activity);
        }
        //调用渠道上传
        mImpl.submitGameData(mActivity, jhRoleData);
    }

    @Override
    public void logout(Activity activity) {
        if (mImpl != null) {
            mImpl.logout(activity);
        }
    }

    /**
     * 客服
     */
    public void openCustomerServiceMiniProgram(Activity activity) {
        // Needs a role from submitGameData; the URL is built from the user id and role and opened
        // with ACTION_VIEW, which throws if no app on the device can handle it.
        if (mJHRoleData == null) {
            ToastUtil.getToastUtil().showToast("请先上报角色登录信息");
            return;
        }
        String urlRequest = ApiClient.getInstance(activity).getCustomerServiceMiniProgramUrl(getUserId(), mJHRoleData);
        FLoggerUtil.d("拼接客服url：" + urlRequest);
        final Uri uri = Uri.parse(urlRequest);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Always counts as a role report; an empty creation time only shows a toast and does not stop
     * the reports.
     */
    @Override
    public void roleCreate(final Activity activity, final JHRoleData jhRoleData) {
        isSubmitData = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(jhRoleData.getRoleCTime())) {
                    ToastUtil.getToastUtil().showToast("角色创建时间不能为空！");
                }
            }
        });
        //聚合的广告上报创建角色
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.GAME_CREATE_ROLE, jhRoleData);
        }
        // A channel implementing IRoleDataAnaly gets both the creation and a role submission;
        // other channels get neither.
        if (mImpl instanceof IRoleDataAnaly) {
            IRoleDataAnaly roleDataAnaly = (IRoleDataAnaly) mImpl;
            roleDataAnaly.roleCreate(activity, jhRoleData);
            //调用渠道上传
            mImpl.submitGameData(activity, jhRoleData);
        }
        //融合上传
        ApiClient.getInstance(activity).roleCreate(jhRoleData, null, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                // After a successful server role creation, a role login is sent too, with no
                // callback.
                if (result.code == 0) {
                    ApiClient.getInstance(activity).roleLogin(jhRoleData, null, null);
                }
            }
        });
    }

    /**
     * 角色升级上报
     *
     * @param mainActivity  上下文
     * @param gameRoleCharacter 用户角色传入的数据
     */
    public void roleLevelUp(final Activity mainActivity, final JHRoleData gameRoleCharacter) {
        // The advert report and the channel's level update run first, on the calling thread.
        roleLevelUpdate(mainActivity, gameRoleCharacter);
        // The server level-up call runs on a new thread that gets its own Looper first.
        // Looper.loop() then handles what the call queued on it and ends the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    ApiClient.getInstance(mainActivity).roleLevelUpdate(gameRoleCharacter, null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Overwrites the stored user id that pay reads to build orders.
     */
    public void sysUserId(String userId) {
        User.getInstance().userId = userId;
    }

    /**
     * onStart, onRestart, onActivityResult and onNewIntent reach the channel only when it
     * implements IActivityCycle.
     */
    @Override
    public void onStart(Activity activity) {
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onRestart(activity);
        }
    }

    /**
     * The advert observer hears onResume before the channel, and the wake lock is acquired again
     * on every resume.
     */
    @Override
    public void onResume(Activity activity) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_RESUME, null);
        }
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onResume(activity);
            Log.i("commonsdk", "sdk.onResume");
        }
        // The lock is null until init has run, so a resume before init skips it.
        if (mwakeLock != null) {
            mwakeLock.acquire();
        }
    }

    /**
     * The advert observer is told before the channel, the same order onResume uses.
     */
    @Override
    public void onPause(Activity activity) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_PAUSE, null);
        }
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onPause(activity);
            Log.i("commonsdk", "sdk.onPause");
        }

    }

    @Override
    public void onStop(Activity activity) {
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onStop(activity);
        }
        // 窗口onStop事件时停止任务，从任务队列中清除
        if (mAdvertImpl != null) {
            // Removing timerRunnable depends on an advert observer being present as well.
            if (timerRunnable != null) {
                handler.removeCallbacks(timerRunnable);
            }
        }
    }

    /**
     * The appGame type returns at once, so nothing is released and isInitOK stays true.
     */
    @Override
    public void onDestroy(Activity activity) {
        String gameTypeStr = ConfigManager.getInstance().getGameTypeStr(activity);
        if (gameTypeStr.equals("appGame")) {
            return;
        }
        // Cleared first, so login and pay refuse to run while the rest of the teardown happens.
        isInitOK = false;
        //融合强更释放
        UpdaterManager.getInstance(activity).onDestory();
        //心跳释放
        HeartbeatApi.onDestroy();
        // The channel is destroyed with no null check, before the advert report and the wake lock
        // release.
        mImpl.onDestroy(activity);
        // 加入自有广告监听
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_DESTROY, null);
        }
        // The lock is released once, and only if it is still held.
        if (mwakeLock.isHeld()) {
            mwakeLock.release();
        }
        if (mActivity != null) {
            mActivity.finish();
            mActivity = null;
        }
        // Any app that is not the platform app is ended: the process is killed and System.exit(1)
        // is called.
        if (!ConfigManager.getInstance().isPlatformApp()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mImpl instanceof IActivityCycle) {
            IActivityCycle iActivityCycle = (IActivityCycle) mImpl;
            iActivityCycle.onNewIntent(intent);
        }
    }

    /**
     * The advert report comes first, then the channel if it implements IRoleDataAnaly.
     */
    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData jhRoleData) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, jhRoleData);
        }
        if (mImpl instanceof IRoleDataAnaly) {
            IRoleDataAnaly roleDataAnaly = (IRoleDataAnaly) mImpl;
            roleDataAnaly.roleLevelUpdate(activity, jhRoleData);
        }
    }

    /**
     * getUserId, getPlatformVersion and getPlatformName call the channel with no null check.
     */
    @Override
    public String getUserId() {
        return mImpl.getUserId();
    }
    @Override
    public String getPlatformVersion() {
        return mImpl.getPlatformVersion();
    }

    @Override
    public String getPlatformName() {
        return mImpl.getPlatformName();
    }

    /**
     * Returns false until init has succeeded; after that the channel decides.
     */
    @Override
    public boolean hasExitView() {
        if (!isInitOK) {
            Log.d("commonsdk","初始化失败，hasExitView return false");
            return false;
        }
        return mImpl.hasExitView();
    }

    /**
     * Shows the environment switch dialog through the platform fragment manager with the tag
     * switchEnvironment.
     */
    public void go2SwitchEnvironment(Activity activity) {
        MySwitchEnvironmentDialog mySwitchEnvironmentDialog = new MySwitchEnvironmentDialog();
        mySwitchEnvironmentDialog.setActivity(activity);
        mySwitchEnvironmentDialog.show(activity.getFragmentManager(), "switchEnvironment");
    }

    /**
     * Set true by appGameExecute's code 0 when the SDK type is app; code 1 does nothing until
     * then.
     */
    private boolean isAppGame = false;
    /**
     * Shared-storage key for the cached app-game user id.
     */
    private String appGameUserIdCacheKey = "qxyx_guid";

    /**
     * 判断是否是聚合app
     * **/
    private void appGameExecute(final Activity activity,int typeCode,User user) {
        // Code 0 checks whether the SDK type is app and logs in at once when a cached user id
        // exists; code 1 caches a non-empty user id under appGameUserIdCacheKey; any other code
        // does nothing.
        switch (typeCode){
            case 0:
                String gameType = ConfigJsonCatchUtil.getSDKType(activity);
                String appValue = "app";
                if (gameType.equals(appValue)) {
                    //是聚合app
                    isAppGame = true;
                    String guid = SpUtils.getStringValue(activity, appGameUserIdCacheKey);
                    if (!TextUtils.isEmpty(guid)) {
                        //如果缓存的用户id不为空
                        login(activity);
                    }
                }
                break;
            case 1:
                if (!isAppGame) {
                    return;
                }
                String userId = user.userId;
                if (!TextUtils.isEmpty(userId)) {
                    SpUtils.setStringValue(activity, appGameUserIdCacheKey, userId);
                }
                break;
        }
    }

    /**
     * 对SDKCallBack 中的方法进行包装
     *
     * @param gameListener
     * @return
     */
    private JHSDK.onSDKListener wrapSdkListener(final JHSDK.onSDKListener gameListener) {
        // Every method passes straight to the game's listener except onLoginSuccess, which reports
        // to the advert layer before handing the user to the game.
        return new JHSDK.onSDKListener() {
            @Override
            public void onInitFailed(int code, String msg) {
                gameListener.onInitFailed(code, msg);
            }

            @Override
            public void onInitSuccess() {
                gameListener.onInitSuccess();
            }

            @Override
            public void onLogout() {
                gameListener.onLogout();
            }

            // SDK_LOGIN and SDK_USER_ID are reported with the user id, then cached payment events
            // are checked, and only then does the game hear of the login.
            @Override
            public void onLoginSuccess(User user) {
                // was_reg ("1" for a user the login made) reports the register to the advert layer.
                String was_reg = user.isRegister;
                String userId = user.userId;
                LoggerUtil.d("TeaLog---Nimbus 登录数据:" + user.toString());
                LoggerUtil.d("TeaLog---LocalConfig.testAd:" + LocalConfig.testAd);
                if (mAdvertImpl != null) {
                    mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_LOGIN, userId);
                }
                if (mAdvertImpl != null) {
                    mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_USER_ID, userId);
                    if ("1".equals(was_reg)) {
                        mAdvertImpl.reportRegisterEvent(mActivity);
                    }
                    //查询缓存中待上报的订单
                    BaseAdvert.checkCacheEvent(mActivity, BaseAdvert.READY_TO_QUERY_PAY);
                }
                gameListener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                gameListener.onLoginFailed(code, msg);
            }

            @Override
            public void onPaySuccess(JHOrder order) {
                gameListener.onPaySuccess(order);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                gameListener.onPayFailed(code, msg);
            }

            @Override
            public void onExitSuccess() {
                gameListener.onExitSuccess();
            }
        };
    }

    /**
     * 防止内存泄露
     */
    static class EventHandler extends Handler {
        // 聚合的引用转移出去，避免内存泄露
        private WeakReference<SDKManager> mWeakReference;

        /**
         * Only a weak reference to the manager is kept, so pending messages do not hold it in
         * memory.
         */
        public EventHandler(SDKManager ref) {
            mWeakReference = new WeakReference<>(ref);
        }

        /**
         * Handles three codes: 0 calls apiInit again, 1 marks init done and initialises the
         * channel, 3 retries login; any other code is ignored.
         */
        @Override
        public void handleMessage(final Message msg) {
            // Once the manager has been collected, every message is dropped.
            SDKManager sdk = mWeakReference.get();
            if (sdk != null) {
                if (msg.what == 0) {
                    sdk.apiInit();
                }
                if (msg.what == 1) {
                    LoggerUtil.d("qx channel init sdk");
                    // isInitOK is set before the channel's init runs, so a login retry handled
                    // after this message goes to the channel even if the channel's own init has
                    // not finished.
                    sdk.isInitOK = true;
                    JHInitParams initInfo = (JHInitParams) msg.obj;
                    // The channel gets the static activity, the wrapped listener and a new
                    // PlatformCallbackImpl built from that listener, the channel and the advert
                    // observer.
                    sdk.mImpl.init(mActivity, initInfo, sdk.mQxsdkListener, new PlatformCallbackImpl(mActivity, sdk.mQxsdkListener, sdk.mImpl, sdk.mAdvertImpl));
                }
                if (msg.what == 3) {
                    // Retries use the static activity, which login itself set on the previous
                    // attempt.
                    sdk.login(mActivity);
                }
            }
        }
    }
}

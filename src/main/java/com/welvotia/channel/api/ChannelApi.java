/*
 * Connects the common channel interfaces to a game SDK reached through IGPApi. init only reads the
 * app id and key from the config file and reports success at once. The first login creates the API
 * object and starts its init, and mInitObsv then logs in through mUserObsv once init returns code
 * 0, which passes the result on to implCallback or mSdkListener. Pay, role events and exit turn
 * the game's data into SDK objects, and every player-info upload goes through getPlayUserInfo,
 * which also remembers the role for later payments and exit. Until the first login has set
 * mIGPApi, the other SDK calls return at once.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi implements IChannel, IApplication, IRoleDataAnaly {

    /**
     * Set by init and told of init failure, login failure and logouts raised inside the SDK, so
     * init must run before login for those callbacks to have a listener.
     */
    private JHSDK.onSDKListener mSdkListener;
    /**
     * The role last given to getPlayUserInfo; null until a role is first reported, after which pay
     * prefers it over the order's own role fields.
     */
    private JHRoleData mRoleData;
    /**
     * The most recent activity from init, login or pay; the init observer logs in with its
     * Application, and a confirmed exit finishes it.
     */
    private Activity mActivity;

    @Override
    public void setDebug(boolean isDebug) {

    }

    /**
     * Nothing has to be prepared before the SDK, so the callback is told true right away.
     */
    @Override
    public void initBeforeSDK(Activity activity, Callback1 callbackListener) {
        callbackListener.onCallBack(true);
    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public boolean hasExitView() {
        // The exit view comes from the GP SDK, which exists once the first login has created it.
        return mIGPApi != null;
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public String getPlatformName() {
        return "guopan";
    }

    @Override
    public String getPlatformVersion() {
        return "5.0.0";
    }


    /**
     * Receives a successful login with the user's uin, account name and a JSON object holding
     * token and game_uin.
     */
    protected IPlatformCallback implCallback;

    /**
     * Only reads configuration and stores the listener, callback and activity; the SDK itself is
     * not touched here, and its real init waits for the first login.
     */
    @Override
    public void init(final Activity context, JHInitParams info, JHSDK.onSDKListener listener, IPlatformCallback callback) {
        this.mActivity = context;
        this.mSdkListener = listener;
        this.implCallback = callback;

        appId = ConfigJsonCatchUtil.readConfigFromFile(context, "GUOPAN_APPID", "");
        appKey = ConfigJsonCatchUtil.readConfigFromFile(context, "GUOPAN_APPKEY", "");

        Log.d("Union", "appid:" + appId);
        Log.d("Union", "appkey:" + appKey);
        //默认成功
        listener.onInitSuccess();

    }

    /**
     * Null until the factory callback of the first login; pay, logout, exit and the role uploads
     * all check it first.
     */
    private IGPApi mIGPApi;
    /**
     * Read in init, so init has to run before the first login passes them to initSdk.
     */
    private String appId, appKey;

    /**
     * Set only when init reports code 0; while it is false, each login goes back through the
     * factory and starts init again.
     */
    private boolean inited;

    @Override
    public void login(final Activity context) {
        this.mActivity = context;
        LoggerUtil.d("登陆");
        // After a successful init, login goes straight to the SDK with the same user observer.
        if (inited) {
            mIGPApi.login(context.getApplication(), mUserObsv);
        } else {
            GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
                @Override
                public void onCallBack(IGPApi igpApi) {
                    mIGPApi = GPApiFactory.getGPApi();

                    // Logging is switched off and onCreate gets the activity before initSdk; the
                    // outcome of init arrives in mInitObsv, which continues with login on success.
                    mIGPApi.setLogOpen(false);
                    mIGPApi.onCreate(context);
                    mIGPApi.initSdk(context, appId, appKey, mInitObsv);

                    //果盘SDK内部事件回调(登出/切换账号等)
                    mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                        @Override
                        public void onSdkLogout() {
                            LoggerUtil.d("sdk内部登出了");
                            mSdkListener.onLogout();

                        }

                        @Override
                        public void onSdkSwitchAccount() {
                        }
                    });
                }
            });
        }

    }

    @Override
    public void pay(Activity context, JHOrder chargeInfo) {
        this.mActivity = context;
        if (mIGPApi == null) return;
        // Builds a payment for one item: name and description both take the product name, and the
        // order amount is divided by 100 to give the item price.
        GPSDKGamePayment gamePayment = new GPSDKGamePayment();
        gamePayment.mItemName = chargeInfo.getProductName();
        gamePayment.mPaymentDes = chargeInfo.getProductName();
        gamePayment.mItemPrice = chargeInfo.getAmount() / 100;
        gamePayment.mItemCount = 1;
        gamePayment.mCurrentActivity = context;
        gamePayment.mSerialNumber = chargeInfo.getOrderId();
        gamePayment.mItemId = chargeInfo.getProductId();
        try {
            // ext is read as JSON and its "reserved" value, empty if the key is absent, goes with
            // the payment; text that is not JSON leaves mReserved unset.
            gamePayment.mReserved = new JSONObject(chargeInfo.getExt()).optString("reserved");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Once a role has been reported, its id, name and server win over those in the order;
        // before that, the order's values are used.
        gamePayment.mPlayerId = null == mRoleData ? chargeInfo.getRoleId() : mRoleData.getRoleId();
        gamePayment.mPlayerNickName = null == mRoleData ? chargeInfo.getRoleName() : mRoleData.getRoleName();
        gamePayment.mServerId = null == mRoleData ? chargeInfo.getServerId() : mRoleData.getServceId();
        gamePayment.mServerName = null == mRoleData ? chargeInfo.getServerName() : mRoleData.getServceName();
        gamePayment.mRate = 10; //游戏币与人民币元的比例(例:30，30表示游戏币:元=30:1)
        // The pay result is ignored, so the outcome of a purchase is never reported back through
        // mSdkListener.
        mIGPApi.buy(gamePayment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {

            }
        });
    }

    @Override
    public boolean showExitView(Activity context) {
        // mIGPApi is only set after the first login starts init. Before that this, pay, logout and
        // the upload methods do nothing, and this answers that no exit view was shown.
        if (mIGPApi == null) return false;
        // True is returned as soon as the exit request is made; the outcome comes later in
        // onExitFinish.
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult result) {

                // If a role is known, it is uploaded once more with type 103 before the exit
                // result is looked at, and that upload's result is not checked.
                if (mRoleData != null)
                    mIGPApi.uploadPlayerInfo(getPlayUserInfo(mRoleData, 103),
                            new IGPUploadPlayerInfoObsv() {
                                @Override
                                public void onUploadFinish(GPUploadPlayerInfoResult result) {

                                }
                            });

                // Result code 1 ends the app's process; any other code leaves the game running.
                if (1 == result.mResultCode) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    mActivity.finish();
                }
            }
        });
        return true;
    }


    @Override
    public void submitGameData(Activity activity, final JHRoleData data) {
        if (mIGPApi == null) return;
        // Uploads the role with type 100; the outcome is only logged, with code 0 as success.
        mIGPApi.uploadPlayerInfo(getPlayUserInfo(data, 100),
                new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult result) {
                        if (result.mResultCode == 0) {
                            LoggerUtil.d("果盘上传角色数据成功");
                        } else {
                            LoggerUtil.d("果盘上传角色数据失败");
                        }
                    }
                });
    }

    @Override
    public void logout(Activity activity) {
        // Only asks the SDK to log out; nothing here tells mSdkListener directly.
        if (mIGPApi == null) return;
        mIGPApi.logout();
    }

    @Override
    public void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    private boolean islogin = false;

    /**
     * Called when initSdk, started by the first login, finishes.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult result) {
            LoggerUtil.d("GPSDKInitResult mInitErrCode: " + result.mInitErrCode);
            LoggerUtil.d("loginToken" + mIGPApi.getLoginToken());

            // Every code but 0 reports failure to mSdkListener.
            switch (result.mInitErrCode) {
                // Only this code marks the SDK ready and continues straight into login, using the
                // activity kept from the last call; codes 1 to 3 only log their cause.
                case 0: {
                    LoggerUtil.d("初始化回调:初始化成功");
                    inited = true;
                    mIGPApi.login(mActivity.getApplication(), mUserObsv);
                    break;
                }
                case 1: {
                    LoggerUtil.d("初始化回调:初始化网络错误");
                    break;
                }
                case 2: {
                    LoggerUtil.d("初始化回调:初始化配置错误");
                    break;
                }
                case 3: {
                    LoggerUtil.d("初始化回调:游戏需要更新");
                    break;
                }
            }
            if (result.mInitErrCode != 0) {
                mSdkListener.onInitFailed(-1, "初始化失败");
            }
        }
    };

    /**
     * Handles every login reply: code 1 reports failure to mSdkListener with -2, code 0 reports
     * success to implCallback, and any other code is ignored.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(final GPUserResult result) {
            switch (result.mErrCode) {
                case 1:
                    mSdkListener.onLoginFailed(-2, "登录失败");
                    break;
                case 0: {
                    LoggerUtil.d("登录成功");

                    // The token and uin go into a JSON object handed over with the uin and account
                    // name; islogin is set only if building it throws nothing.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("token", mIGPApi.getLoginToken());

                        data.put("game_uin", mIGPApi.getLoginUin());

                        implCallback.onLoginSuccess(mIGPApi.getLoginUin(), mIGPApi.getAccountName(), data, null, null);
                        islogin = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the player info for an upload and, as a side effect, stores data as mRoleData, so
     * later payments and exit use this role.
     */
    public GPSDKPlayerInfo getPlayUserInfo(JHRoleData data, int type) {
        mRoleData = data;

        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mType = type;
        playerInfo.mGameLevel = data.getRoleLevel();   //游戏中玩家级别
        playerInfo.mPlayerId = data.getRoleId();        //游戏中玩家id
        playerInfo.mPlayerNickName = data.getRoleName();          //游戏中玩家昵称
        // Example: a server id of "007" parses to 7 and is sent as "7".
        int serverId = 1;
        try {
            serverId = Integer.parseInt(data.getServceId());
        } catch (Exception e) {
        }
        playerInfo.mServerId = "" + serverId;           //游戏中区服id，无法解析时为1
        playerInfo.mServerName = data.getServceName();         //游戏中区服名称
        // Null or empty money becomes a balance of 1; any other text must parse as a float, or the
        // NumberFormatException leaves this method.
        playerInfo.mBalance = !TextUtils.isEmpty(data.getUserMoney()) ?
                Float.parseFloat(data.getUserMoney()) : 1f;            //游戏币余额
        playerInfo.mGameVipLevel = data.getVipLevel();        //游戏中玩家VIP级别
        playerInfo.mPartyName = data.getPartyname();          //游戏中公会名称
        return playerInfo;
    }

    @Override
    public String getUserId() {
        // The id comes from the shared User object, not from the SDK.
        return User.getInstance().userId;
    }

    @Override
    public void roleCreate(Activity activity, JHRoleData data) {
        if (mIGPApi == null) return;
        // Same upload as submitGameData but with type 102; the result is only logged.
        mIGPApi.uploadPlayerInfo(getPlayUserInfo(data, 102), new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                if (result.mResultCode == 0) {
                    LoggerUtil.d("果盘上传角色数据成功");
                } else {
                    LoggerUtil.d("果盘上传角色数据失败");
                }
            }
        });
    }

    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData data) {
        if (mIGPApi == null) return;
        // Type 101 here; the upload also replaces mRoleData with this role.
        mIGPApi.uploadPlayerInfo(getPlayUserInfo(data, 101), new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                if (result.mResultCode == 0) {
                    LoggerUtil.d("果盘上传角色数据成功");
                } else {
                    LoggerUtil.d("果盘上传角色数据失败");
                }
            }
        });
    }

    /**
     * 获取meta-data信息
     */
    public static String getMetaMsg(Context context, String key) {
        // The same read as the SDK's: no meta-data reads as missing, a "dalvotor" prefix is cut.
        return ManifestUtil.getMetaMsg(context, key);
    }


}

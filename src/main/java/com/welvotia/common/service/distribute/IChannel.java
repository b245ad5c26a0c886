package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.httpdns.HttpsRequest;

/**
 * 所有的SDK对接都是利用此接口进行实现的通用接口定义
 */
public interface IChannel {

    /**
     * 在 SDK 初始化之前进行的处理
     *
     * @param context  上下文
     * @param listener 回调
     */
    void initBeforeSDK(Activity context, Callback1 listener);

    /**
     * 支持多渠道平台多个 SDK 同时存在和打包
     *
     * @param activity      用户 Activity 传参
     * @param info          SDK 初始化需要的一些配置信息
     * @param callback      SDK 初始化的回调
     * @param serverBack    服务设置回调，内部注册使用
     */
    void init(Activity activity, JHInitParams info, JHSDK.onSDKListener callback, IPlatformCallback serverBack);

    // SDK 调试等一些接口
    public void setDebug(boolean debugEnabled) ;

    // SDK 登录 接口
    public void login(Activity activity);

    // 注销，不一定要调用登出，支持多渠道融合的SDK登出操作不一定 java 层直接处理；
    public void logout(Activity activity);

    // 退出游戏，一般由特色SDK 提供接口退出游戏操作；严禁直接使用 finish()；
    public boolean showExitView(Activity context);

    /**
     * Name of the channel; the login callback compares it against fixed names to choose a
     * verification path.
     */
    public String getPlatformName();

    public String getPlatformVersion();

    // 下单处理
    public void pay(Activity context, JHOrder info);

    public void submitGameData(Activity context, final JHRoleData info) ;

    public void onDestroy(Activity context) ;

    // 是否有退出窗口
    public boolean hasExitView();

    // 是否强制检测下单，一般是在需要服务器下单的第三方渠道中实现，更加方便进行订单验证；
    public boolean isNeedChargeSign() ;

    /**
     * User id as reported by the channel SDK.
     */
    public String getUserId();

    /**
     * 内部第三方渠道下单需要使用，一般情况不进行使用。
     * @param info
     * @param context
     * @param listener
     */
    public void getOrderId(final JHOrder info, final Activity context, final HttpsRequest.ResultInfoCallBack listener);

}

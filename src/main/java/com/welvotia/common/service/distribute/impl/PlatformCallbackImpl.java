/*
 * Receives channel SDK events and turns them into server calls and game-listener callbacks. On
 * login success it stores the user in the shared User singleton. For three platform names it then
 * verifies the data locally, and for all others it verifies through the server, marking a user
 * switch when asked. Payment results go to the listener, and orders are created through ApiClient.
 * Each order notice is sent to the server on its own new thread. The Activity, listener and
 * channel given to the constructor are reused by every callback.
 */
package com.welvotia.common.service.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPayNotifyBack;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.pay.order.OrderManagerChannel;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 多渠道实现类，为了更加方便进行多渠道业务处理，把最核心的登录，充值等业务与基础业务一起混合处理；
 * 便于整体架构的理解
 */
public class PlatformCallbackImpl implements IPlatformCallback {
    /**
     * Game-facing listener that receives login and payment results.
     */
    JHSDK.onSDKListener mBack;
    /**
     * Channel whose platform name tags order notices and whose extra interfaces are checked after
     * login.
     */
    IChannel mImpl;
    Activity mActivity;
    AdvertSdkObserverImpl mAdvertImpl;

    /**
     * @param context
     * @param listener
     * @param channelImpl
     */
    public PlatformCallbackImpl(Activity context, JHSDK.onSDKListener listener, IChannel channelImpl, AdvertSdkObserverImpl advertImpl) {
        mActivity = context;
        mImpl = channelImpl;
        mBack = listener;
        mAdvertImpl = advertImpl;
    }


    @Override
    public void onLoginSuccess(String uid, String username, JSONObject data, String sign, Handler handler) {
        LoggerUtil.d("实现类回调发送登录--");
        HashMap<String, String> dataMap = new HashMap<>();
        PlatformCallbackImplUtil.putUserLoginInfo(mActivity,uid, username, data, dataMap);
        // The platform name comes from SDKManager. For "platform", "hykb" or "taptap" the data
        // JSON is read locally without a server request, so data must be non-null on this branch.
        if (SDKManager.getInstance().getPlatformName().equals("platform") ||
                SDKManager.getInstance().getPlatformName().equals("hykb") ||
                SDKManager.getInstance().getPlatformName().equals("taptap")) {
            User.getInstance().isChangeUser = false;
            PlatformCallbackImplUtil.JIHUILoginVerify(mActivity, data.toString(), handler, mBack, mImpl);
        } else {
            // A null sign means a normal login and "1" means a user switch. Any other sign value
            // stores the user info but neither verifies it nor calls the listener.
            if (sign == null) {
                User.getInstance().isChangeUser = false;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, dataMap, handler, mBack, mImpl);
            } else if (sign.equals("1")) {
                User.getInstance().isChangeUser = true;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, dataMap, handler, mBack, mImpl);
            }
        }
    }

    @Override
    public void onLoginFail(int statusCode) {
        PlatformCallbackImplUtil.showLoginFail(mActivity, mBack, statusCode);
    }

    @Override
    public void getOrderId(JSONObject channelJson, final JHOrder info, HttpsRequest.ResultInfoCallBack callback) {
        LoggerUtil.d("特殊渠道下单");
        ApiClient.getInstance(mActivity).orderCreate(info, channelJson, callback);
    }

    @Override
    public void onPayFinish(int statusCode, JHOrder order) {
        PlatformCallbackImplUtil.showPayResult(statusCode, order, mBack);
    }

    @Override
    public void noticeOrder(final JSONObject orderInfo) {
        if (orderInfo == null) {
            return;
        }
        // 在子线程中通知服务器订单结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                // A Looper is prepared so any Handler created on this worker thread during
                // sendOrder has a queue. loop then keeps the thread serving that queue until the
                // looper quits.
                Looper.prepare();
                OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), orderInfo);
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void noticeOrder(final JSONObject orderInfo, final IPayNotifyBack back) {
        if (orderInfo == null) {
            return;
        }
        // 在子线程中通知服务器订单结果，并回调通知结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                Looper.prepare();
                // The status returned by sendOrder is delivered to back on this worker thread, not
                // on the main thread, and back must be non-null.
                back.getNotifyResult(OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), orderInfo));
                Looper.loop();
            }
        }).start();
    }

    /**
     * Accepts the init notification and does nothing with it.
     */
    @Override
    public void onInit(String channelInfo, HashMap<String, String> mapInfo) {
    }
}

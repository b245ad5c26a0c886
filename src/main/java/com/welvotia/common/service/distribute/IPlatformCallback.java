package com.welvotia.common.service.distribute;

import android.os.Handler;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 所有的渠道对接需要提供的回调接口
 */
public interface IPlatformCallback {
    /**
     * 登录成功回调
     *
     * @param userId   用户id
     * @param userName 用户名
     * @param data
     * @param sign     为 null 表示普通登录，为 "1" 表示切换用户
     * @param handler 登录验证完成后接收通知
     */
    void onLoginSuccess(String userId, String userName, JSONObject data, String sign, Handler handler);

    /**
     * 登录失败回调处理
     */
    void onLoginFail(int statusCode);

    /**
     * 充值流程结束
     *
     * @param statusCode
     */
     void onPayFinish(int statusCode, JHOrder order);

    /**
     * 特色渠道金额信息下单服务器进行发送
     *
     * @param channelJson
     * @param info
     * @param callback
     */
     void getOrderId(JSONObject channelJson, final JHOrder info, HttpsRequest.ResultInfoCallBack callback);

    /**
     * 通知服务器充值成功
     *
     * @param orderInfo
     */
     void noticeOrder(final JSONObject orderInfo);

    /**
     * 特色充值渠道通知服务器充值结果
     *
     * @param extension
     * @param callBack
     */
     void noticeOrder(final JSONObject extension, final IPayNotifyBack callBack);

    /**
     * SDK 初始化成功回调
     *
     * @param channelInfo 渠道进行数据配置的信息
     */
     void onInit(String channelInfo, HashMap<String, String> mapInfo);

}

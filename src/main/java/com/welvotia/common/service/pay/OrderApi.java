/*
 * Keeps the current payment order in static state and turns server replies into SDK pay callbacks.
 * saveOrder records the order, builds the JSON query body, and caches it as a pending advert
 * event. queryOrderResult later sends that same body; on success it updates the saved order, fires
 * the advert pay-finish report and calls onPaySuccess. saveOrder must run first, because
 * queryOrderResult and sdkPayListener both read the fields it sets.
 */
package com.welvotia.common.service.pay;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.advert.impl.BaseAdvert;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {
    static JHOrder mJHOrder;
    static JSONObject jsonObject;

    /**
     * 记录订单信息
     */
    public static void saveOrder(Context context, final JHOrder order) {
        mJHOrder = order;
        jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order.getOrderId());
            jsonObject.put("user_id", order.getUid());
            jsonObject.put("amount", order.getAmount());
            jsonObject.put("channel", SDKManager.getInstance().getPlatformName());
            // Product name and id come from SDKManager's own mJHOrder rather than the order
            // argument, so that object must already be set.
            jsonObject.put("content_type", SDKManager.getInstance().mJHOrder.getProductName());
            jsonObject.put("body", SDKManager.getInstance().mJHOrder.getProductName());
            jsonObject.put("content_id", SDKManager.getInstance().mJHOrder.getProductId());
            jsonObject.put("content_num", 1);
            jsonObject.put("is_success", true);
            jsonObject.put("currency", "CNY");
            jsonObject.put("pay_type", "sdk");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseAdvert.setCacheEvent(context,order.getOrderId(), jsonObject.toString(), BaseAdvert.READY_TO_QUERY_PAY);
    }



    /**
     * 查询订单状态
     */
    public static void queryOrderResult(final Context context, final Callback1 callback1) {
        LoggerUtil.d("用户点击了查询---开始查询支付订单情况:" + jsonObject);
        ApiClient.getInstance(context).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // A null reply counts as a failed payment and is not retried.
                if (resultInfo == null) {
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    callback1.onCallBack(false);
                    return;
                }
                if (resultInfo.code == 0) {
                //成功的逻辑
                LoggerUtil.d("查询回调-支付成功");
                try {
                    JSONObject dataJson = new JSONObject(resultInfo.data);
                    String orderId = dataJson.optString("order_id");
                    String subject = dataJson.optString("product_name");
                    String totalFee = dataJson.optString("amount");

                    // mJHOrder is the same object that was passed to saveOrder, so the caller's
                    // order is changed in place before onPaySuccess receives it.
                    mJHOrder.setOrderId(orderId);
                    mJHOrder.setProductName(subject);
                    // amount must be integer text: "600" parses to 600, but "6.00" or an empty
                    // string throws NumberFormatException, which the JSONException catch below
                    // does not handle.
                    mJHOrder.setAmount(Integer.parseInt(totalFee));
                    AdvertSdkObserverImpl.getInstance(context).notifyAdvertReport(context, AdvertStatusEnum.SDK_PAY_FINISH, dataJson);
                    SDKManager.getInstance().mQxsdkListener.onPaySuccess(mJHOrder);
                    callback1.onCallBack(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                //支付失败的逻辑
                LoggerUtil.d("查询回调-支付失败");
                SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                callback1.onCallBack(false);
            }

            }
        });
    }



    public static void sdkPayListener(boolean isSuccess) {
        if(isSuccess){
            SDKManager.getInstance().mQxsdkListener.onPaySuccess(mJHOrder);
        }else{
            SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "未支付");
        }
    }

    /**
     * 取消查询
     */
    public static void queryCancel(Context context, final Callback1 callback1) {
        LoggerUtil.d("用户点击了未支付---走失败回调");
        // queryOrderResult passes a boolean to callback1, but this path passes the int 0.
        callback1.onCallBack(0);
        SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "未支付");

    }

}

/*
 * Delivers a channel's payment notice to the server and, once the server accepts it, removes that
 * order from the channel's locally stored pending list. sendOrderHttps makes the first attempt,
 * and a failure schedules handler after 3 seconds. The handler resends the stored channel and map
 * through resultInfoCallBack, which keeps retrying while count is below 5. Channel, map and count
 * live on the shared instance, so a later sendOrderHttps replaces what pending retries resend.
 */
package com.welvotia.common.service.pay.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvotia.common.api.ApiClient;
import com.welvotia.utils.encode.DataEnCoderUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送支付回调，失败时每3秒重新发送，最多重试5次
 */
public class OrderCircularImpl {

    /**
     * Its fields hold one order's request and retry count, so OrderManagerChannel creates an
     * instance per order; one shared instance would re-send only the latest order.
     */
    private static OrderCircularImpl orderCircular;
    private Context mContext;

    OrderCircularImpl(Context context) {
        mContext = context;
    }

    /**
     * Only the first context is kept. The handler field binds to the Looper of the thread making
     * that first call, so that thread must have a Looper.
     */
    public static OrderCircularImpl getInstance(Context context) {
        if (orderCircular == null) {
            orderCircular = new OrderCircularImpl(context);
        }
        return orderCircular;
    }

    private String mChannelId;
    private HashMap<String, String> mDataMap;
    private int count = 0;
    private boolean isSuccess = false;

    /**
     * 发送支付回调，api
     */
    public void sendOrderHttps(final Activity activity, final String channelId, HashMap<String, String> dataMap) {
        mChannelId = channelId;
        mDataMap = dataMap;
        ApiClient.getInstance(activity).orderNotice(channelId, dataMap, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                // A null result is logged and retried like a failure.
                if (result == null) {
                    LoggerUtil.d("请求支付回调失败");
                }

                if (result == null || result.code != 0) {//失败，刷新
                        LoggerUtil.d("发送订单失败，重新发送，刷新");
                        // This first retry does not check count; the limit applies only inside
                        // resultInfoCallBack.
                        handler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    deleteOrder(activity, channelId, new JSONObject(mDataMap));
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ApiClient.getInstance(mContext).orderNotice(mChannelId, mDataMap, resultInfoCallBack);
            // count rises as each resend is issued. If every attempt fails, resends go out about
            // 3, 6, 9, 12 and 15 seconds after the first failure, plus network time, and count
            // reaches 5 on the last one.
            count++;
        }
    };

    HttpsRequest.ResultInfoCallBack resultInfoCallBack = new HttpsRequest.ResultInfoCallBack() {
        @Override
        public void onFinish(ResultInfo result) {
            // Retries stop once count reaches 5, giving at most 5 resends after the first failure.
            // A null result counts as a failure.
            if (result == null || result.code != 0) {//失败，刷新
                if (count < 5) {
                    LoggerUtil.d("发送订单失败，重新发送，刷新");
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            } else {
                // Resetting count on success gives the next order its own five resends.
                count = 0;
                deleteOrder(mContext, mChannelId, new JSONObject(mDataMap));
            }
        }
    };

    /**
     * 删除订单信息
     */
    private static void deleteOrder(Context context, String channelId, JSONObject data) {
        LoggerUtil.d("clearOrder");
        // Each channel's pending orders are stored under the channel id in the "commonsdk"
        // preferences as an encoded JSON array.
        SharedPreferences preferences = context.getSharedPreferences("commonsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String orders = preferences.getString(channelId, "");
        if (TextUtils.isEmpty(orders)) {
            return;
        }
        //解密
        orders = DataEnCoderUtil.decode(orders);

        try {
            JSONArray jsonArray = new JSONArray(orders);
            if (jsonArray.length() < 1) {
                return;
            }
            List<JSONObject> dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                dataList.add(jsonArray.getJSONObject(i));
            }
            // Every entry with a matching order_id is removed, so duplicates go too. An entry
            // without order_id throws JSONException, and then nothing is saved.
            for (int i = 0; i < dataList.size(); i++) {
                String orderId = dataList.get(i).getString("order_id");
                String order_id = data.getString("order_id");
                // After a removal the next element shifts into slot i, so i steps back to check it.
                if (orderId.equals(order_id)) {
                    dataList.remove(i--);
                }
            }
            if (dataList.size() < 1) {
                editor.putString(channelId, "");
            } else {
                // ArrayList.toString joins the objects' JSON text as "[{...}, {...}]", which
                // parses back as a JSON array on the next read.
                String orderStr = dataList.toString();
                orderStr = DataEnCoderUtil.encode(orderStr);
                editor.putString(channelId, orderStr);
            }
            // commit writes synchronously and returns only after the value is stored.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Keeps paid orders per channel as an encoded JSON array string in SharedPreferences: the "advert"
 * file holds orders awaiting an advert report, and the "commonsdk" file holds orders whose payment
 * notice failed. checkOrder and checkHistoryAdvertOrder queue each order on a static Handler,
 * which queries the order state 30 seconds later. A code-0 result forwards the server data to the
 * advert observer as SDK_PAY_FINISH and removes the order from the advert list; a failure triggers
 * one more query 30 seconds later. sendOrder posts the payment notice, and on failure stores the
 * order and passes it to OrderCircularImpl to resend. The static activity and observer fields are
 * shared by every queued message, and the latest caller's values win.
 */
package com.welvotia.common.service.pay.order;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.utils.encode.DataEnCoderUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功来源渠道
 */
public class OrderManagerChannel {

    /**
     * Set by checkOrder and checkHistoryAdvertOrder and read when a delayed query succeeds; while
     * it is null the query result is not reported anywhere.
     */
    private static AdvertSdkObserverImpl mAdvertObserver;

    /**
     * Each call overwrites this activity, and the Handler reads it when the message runs, so a
     * query delayed 30 seconds uses whichever activity was set last.
     */
    private static Activity mActivity;

    /*
         *发送订单信息
         *@param orderinfo
         */
    public static int sendOrder(Activity activity, String channelId, JSONObject orderinfo) {
        // Always returns 0; the outcome arrives later in the orderNotice callback.
        return sendOrderHttps(activity, channelId, orderinfo);
    }

    /**
     * Although this is an instance method, it writes the static fields. The order is saved to the
     * advert list before the query is scheduled, so if the query never succeeds the order stays
     * stored for checkHistoryAdvertOrder. If a put throws, the partly filled object is still saved
     * and sent.
     */
    public void checkOrder(Activity activity, String channelId, JHOrder order, AdvertSdkObserverImpl advertObserver) {
        mAdvertObserver = advertObserver;
        mActivity = activity;

        JSONObject orderinfo = new JSONObject();
        try {
            orderinfo.put("order_id",order.getOrderId());
            orderinfo.put("user_id", order.getUid());
            orderinfo.put("channel", channelId);
            orderinfo.put("amount", order.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FLoggerUtil.d("保存订单信息" + orderinfo.toString());
        //保存订单
        OrderManagerChannel.saveAdvertOrder(activity, channelId, orderinfo);

        //发送到广告渠道
        sendAdvertOrderHttp(activity, channelId, orderinfo);
    }

    /**
     * Acts only when code is 0 and data is non-empty: data is parsed as a JSON object, tagged
     * is_success=true and forwarded. A parse failure is printed and nothing is reported.
     */
    private static void sendAdvertData(ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject object = new JSONObject(resultInfo.data);
                object.put("is_success", true);
                if (mAdvertObserver != null){
                    mAdvertObserver.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_PAY_FINISH, object);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //发送到广告渠道
    private static void sendAdvertOrderHttp(final Activity activity, String channelId, JSONObject orderinfo) {
        // Refreshing mActivity here ensures that history replays, which also pass through this
        // method, run their query with the caller's activity.
        mActivity = activity;
        try {
            // The "chanleId" key is added to the caller's object so that the Handler can find the
            // preference key again when it deletes the entry. In checkOrder the object was already
            // saved without this key.
            orderinfo.put("chanleId", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        // Message code 1000 marks the first query; code 2000 marks the single retry.
        msg.what = 1000;
        msg.obj = orderinfo;
        // Each order gets its own 30-second delay, so a replay of N history orders sends N queries
        // at about the same moment.
        advertHandler.sendMessageDelayed(msg, 30 * 1000);
    }

    //发送到服务器和渠道
    private static int sendOrderHttps(final Activity activity, final String channelid, final JSONObject orderinfo) {
        HashMap<String, String> data = new HashMap<>();
        // Android's JSONObject.getString coerces non-string values, so a numeric amount is sent as
        // its string form.
        for (Iterator<String> it = orderinfo.keys(); it.hasNext(); ) {
            if (data == null)
                data = new HashMap<>();

            String key = it.next();

            try {
                data.put(key, orderinfo.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, String> finalDataMap = data;
        // The unfiltered map is sent, and the same map is handed to the resend path on a failed
        // notice.
        ApiClient.getInstance(activity).orderNotice(channelid, data, new HttpsRequest.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo == null) {
                    // A null result is logged and, like a non-zero code, handed to the resend
                    // path.
                    Log.e("commonsdk", "请求支付回调失败");
                }
                if (resultInfo == null || resultInfo.code != 0) {
                    // The order is added to the "commonsdk" list before the resend path takes the
                    // map copy.
                    saveOrder(activity, channelid, orderinfo);
                    //补发处理
                    new OrderCircularImpl(activity).sendOrderHttps(activity, channelid, finalDataMap);
                }
            }
        });
        // Returns before the request completes, so the value says nothing about the notice.
        return 0;
    }

    /**
     * Reads the channel's advert list and re-queues each stored order with the same 30-second
     * delay as a new one. An empty or missing entry returns at once. A JSON error stops the loop,
     * so later entries are skipped for this call but stay stored.
     */
    public static void checkHistoryAdvertOrder(Activity activity, String channelId, AdvertSdkObserverImpl advertObserver) {
        mActivity = activity;
        mAdvertObserver = advertObserver;
        SharedPreferences preferences = activity.getSharedPreferences("advert", Context.MODE_PRIVATE);
        String str = preferences.getString(channelId, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(DataEnCoderUtil.decode(str));
            LoggerUtil.d("lenth" + jsonArray.length());
            if (jsonArray.length() < 1) {
                return;
            }
            //将订单信息发送到渠道服务器
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                sendAdvertHistoryOrder(activity, channelId, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendAdvertHistoryOrder(Activity activity, String channelId, JSONObject jsonObject) {
        sendAdvertOrderHttp(activity, channelId, jsonObject);
    }


    //删除已经统计过的广告订单信息
    private static void deleteAdvertOrder(Activity activity, String channelid, JSONObject orderinfo) {
        // Removes one order from the channel's advert list by rewriting the whole array.
        LoggerUtil.d("clearAdvertOrder");
        SharedPreferences preferences = activity.getSharedPreferences("advert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String str = preferences.getString(channelid, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(DataEnCoderUtil.decode(str));
            // An empty stored array leaves the preference untouched.
            if (jsonArray.length() < 1) {
                return;
            }
            List<JSONObject> newdatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                newdatas.add(jsonObject);
            }

            for (int i = 0; i < newdatas.size(); i++) {
                // Matches by order_id; after a removal i steps back, so every copy of one id goes.
                // A stored entry missing order_id throws and aborts the whole rewrite.
                if (newdatas.get(i).getString("order_id").equals(orderinfo.getString("order_id"))) {
                    newdatas.remove(i--);
                }
            }
            if (newdatas.size() < 1) {
                // Writing "" rather than "[]" lets later reads return early on the isEmpty check.
                editor.putString(channelid, "");
            } else {
                editor.putString(channelid, DataEnCoderUtil.encode(newdatas.toString()));
            }

            // commit writes synchronously, so the removal is on disk before the callback returns.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //删除订单
    private static void deleteOrder(Activity activity, String channelid, JSONObject orderinfo) {
        // Same removal by order_id as deleteAdvertOrder, but on the "commonsdk" file used by
        // saveOrder.
        LoggerUtil.d("clearOrder");
        SharedPreferences preferences = activity.getSharedPreferences("commonsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String str = preferences.getString(channelid, "");
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(DataEnCoderUtil.decode(str));
            if (jsonArray.length() < 1) {
                return;
            }
            List<JSONObject> newdatas = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                newdatas.add(jsonObject);
            }

            for (int i = 0; i < newdatas.size(); i++) {
                if (newdatas.get(i).getString("order_id").equals(orderinfo.getString("order_id"))) {
                    newdatas.remove(i--);
                }
            }
            if (newdatas.size() < 1) {
                editor.putString(channelid, "");
            } else {
                editor.putString(channelid, DataEnCoderUtil.encode(newdatas.toString()));
            }

            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //保存广告订单
    private static void saveAdvertOrder(Activity activity, String channelid, JSONObject orderinfo) {
        // Appends without checking for duplicates: saving order A twice stores [A, A], and a later
        // delete removes both copies. For example, stored [A] plus B becomes [A, B].
        SharedPreferences preferences = activity.getSharedPreferences("advert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String str = preferences.getString(channelid, "");
        if (TextUtils.isEmpty(str)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(orderinfo);
            editor.putString(channelid, DataEnCoderUtil.encode(jsonArray.toString()));
            editor.commit();
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(DataEnCoderUtil.decode(str));
                jsonArray.put(orderinfo);
                editor.putString(channelid, DataEnCoderUtil.encode(jsonArray.toString()));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //保存订单
    private static void saveOrder(Activity activity, String channelid, JSONObject orderinfo) {
        // Same append logic as saveAdvertOrder, but on the "commonsdk" file.
        SharedPreferences preferences = activity.getSharedPreferences("commonsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String str = preferences.getString(channelid, "");
        if (TextUtils.isEmpty(str)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(orderinfo);
            editor.putString(channelid, DataEnCoderUtil.encode(jsonArray.toString()));
            editor.commit();
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(DataEnCoderUtil.decode(str));
                jsonArray.put(orderinfo);
                editor.putString(channelid, DataEnCoderUtil.encode(jsonArray.toString()));
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have a Looper.
     */
    private static Handler advertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final JSONObject jsonObject = (JSONObject) msg.obj;
            // A message without an order object is ignored.
            if (jsonObject == null) return;
            switch (msg.what) {
                case 1000:
                    FLoggerUtil.d(jsonObject.toString());
                    ApiClient.getInstance(mActivity).orderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            // Success needs both a non-null result and code 0; anything else
                            // schedules the retry.
                            if (resultInfo != null && resultInfo.code == 0) {
                                //请求成功
                                sendAdvertData(resultInfo);
                                //从list中删除
                                deleteAdvertOrder(mActivity, jsonObject.optString("chanleId"), jsonObject);
                            } else {
                                //请求失败，继续请求
                                Message retryMsg = new Message();
                                // Code 2000 makes the handler run the retry branch, which never
                                // schedules another message.
                                retryMsg.what = 2000;
                                retryMsg.obj = jsonObject;
                                advertHandler.sendMessageDelayed(retryMsg, 30 * 1000);
                            }
                        }
                    });
                    break;
                // The single retry reports on success and removes the stored order, as the first
                // attempt does.
                case 2000:
                    // On failure the order stays in the advert list and is queried again only if
                    // checkHistoryAdvertOrder runs.
                    ApiClient.getInstance(mActivity).orderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            if (resultInfo != null && resultInfo.code == 0) {
                                sendAdvertData(resultInfo);
                                deleteAdvertOrder(mActivity, jsonObject.optString("chanleId"), jsonObject);
                            }
                        }
                    });
                    break;
            }
        }
    };
}

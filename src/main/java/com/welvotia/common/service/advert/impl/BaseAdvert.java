/*
 * Tracks ad-conversion events for registrations and payments in named string maps that
 * AdvertEventUtil loads and saves, keyed by register uuid or order id. Each event type uses three
 * pools: ready-to-query for waiting events, querying for ids with an inquiry in flight, and
 * success for ids whose inquiry has been answered. apiRegisterInqueryRequest and
 * apiPayInqueryRequest move an id through these pools and hand the caller either a result map or
 * null. checkCacheEvent replays waiting events to the observers.
 * checkSuccessCacheAndDeleteOldEvent drops success entries older than 72 hours, so the success
 * pools do not grow without limit.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.LocalConfig;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdvert {

    /**
     * isRepeat is set to true on events replayed by checkCacheEvent, register_uuid is the id read
     * from register data, and time holds a stamp in seconds since the epoch inside success-pool
     * entries.
     */
    public static final String JSON_REPEAT_KEY = "isRepeat";
    public static final String JSON_REGISTER_UUID_KEY = "register_uuid";
    public static final String JSON_TIME_KEY = "time";

    /**
     * Success pools map an id to a JSON object holding only a time stamp; both inquiry methods
     * check them first, so an answered id is never queried again until pruning removes it.
     */
    public static final  String SUCCESS_REPORTED_REGISTER = "success_reported_ids_register";
    public static final  String SUCCESS_REPORTED_PAY = "success_reported_ids_pay";
    /**
     * Ready-to-query pools hold event JSON for ids that still await an inquiry; checkCacheEvent
     * replays them, and an entry leaves when its id is found in the success pool or its inquiry
     * returns data.
     */
    public static final String READY_TO_QUERY_REGISTER = "ready_to_query_ids_register";
    public static final String READY_TO_QUERY_PAY = "ready_to_query_ids_pay";


    /**
     * The querying pools are private. An id goes in here before the network inquiry and is removed
     * once its response arrives, so a second request for the same id is dropped meanwhile.
     */
    private static final String QUERYING_REGISTER = "querying_ids_register";
    private static final String QUERYING_PAY = "querying_ids_pay";

    /**
     * These strings are sent to ApiClient as the event type of inquiry and report requests;
     * EVENT_TYPE_REGISTER is also matched against event names that the AppLog observer receives.
     */
    public static final String EVENT_TYPE_LOGIN = "login";
    public static final String EVENT_TYPE_REGISTER = "register";
    public static final String EVENT_TYPE_PAY = "pay";
    public static final String EVENT_TYPE_ACTIVATION = "activation";


    /**
     * 处理成功缓存，删除3天前记录
     * @param mContext
     * @param poolName
     */
    public static void checkSuccessCacheAndDeleteOldEvent(final Context mContext , final String poolName){
        // The scan runs as a task given to AdvertEventUtil.submitTask, so the method returns
        // before any entry is removed.
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                Map<String,String> poolMap = AdvertEventUtil.loadMap(mContext,poolName);
                List<String> deleteKeyList = new ArrayList<String>();
                if(poolMap.size() > 0) {
                    for (String key : poolMap.keySet()) {
                        try {
                            JSONObject obj = new JSONObject(poolMap.get(key));
                            // Seconds, the same unit the inquiry methods write into JSON_TIME_KEY.
                            long currentTimeStamp = System.currentTimeMillis() / 1000;
                            long cacheTimeStamp = obj.optLong(JSON_TIME_KEY);
                            // 60 * 60 * 72 = 259200 seconds, which is 72 hours; an entry stamped
                            // 1000 is removed once now exceeds 260200, and an entry without a time
                            // reads as 0, so it is removed at once.
                            if (currentTimeStamp - cacheTimeStamp > 60 * 60 * 72) {
                                deleteKeyList.add(key);
                            }
                        } catch (JSONException e) {
                            // An entry that does not parse is never added to deleteKeyList, so it
                            // stays in the pool.
                            e.printStackTrace();
                        }
                    }

                    // The pool is written back only when at least one entry was removed.
                    if (deleteKeyList.size() > 0) {
                        for (String deleteKey : deleteKeyList) {
                            poolMap.remove(deleteKey);
                        }
                        AdvertEventUtil.saveMap(mContext, poolName, poolMap);
                    }
                }
            }
        });
    }

    /**
     * 重新处理缓存中待查询的事件
     */
    public static void checkCacheEvent(final Context mContext , final String poolName){
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                // Only the pool name is logged; the replay below is chosen by comparing that name
                // with the two ready-to-query pools.
                LoggerUtil.d("checkCacheEvent 6000 poolName:" + poolName);
                //检测队列中是否剩余待检查的事件
                Map<String,String> poolMap = AdvertEventUtil.loadMap(mContext,poolName);

                if(poolMap.size() > 0){
                    for(final String keyStr : poolMap.keySet()) {
                        LoggerUtil.d("checkCacheEvent poolName:" + poolName + " event key:" + keyStr);
                        //注册回传
                        if(poolName.equals(READY_TO_QUERY_REGISTER)){
                            try {
                                JSONObject obj = new JSONObject(poolMap.get(keyStr));
                                obj.put(JSON_REPEAT_KEY,true);

                                AdvertSdkObserverImpl.getInstance(mContext).notifyAdvertReport(mContext, AdvertStatusEnum.SDK_REGISTER, obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(poolName.equals(READY_TO_QUERY_PAY)){
                            try {
                                final JSONObject obj = new JSONObject(poolMap.get(keyStr));
                                // Marking the copy as a repeat lets each observer pass isRepeat =
                                // true on to its report request.
                                obj.put(JSON_REPEAT_KEY,true);
                                // checkOrderState answers asynchronously; the answered order
                                // leaves the pool in its callback.
                                ApiClient.getInstance(mContext).checkOrderState(obj, new HttpsRequest.ResultInfoCallBack() {
                                    @Override
                                    public void onFinish(ResultInfo resultInfo) {
                                        // An answer without data keeps the order for the next replay.
                                        if(resultInfo == null || resultInfo.data == null){
                                            return;
                                        }
                                        try {
                                            JSONObject statusData = new JSONObject(resultInfo.data);
                                            String payStatus = statusData.optString("status");
                                            LoggerUtil.d("payStateCode：" + payStatus);
                                            // 此处进行充值结果的回调
                                            if (payStatus.equals("1") || LocalConfig.testAd){
                                                LoggerUtil.d("查询回调-支付成功");
                                                AdvertSdkObserverImpl.getInstance(mContext).notifyAdvertReport(mContext, AdvertStatusEnum.SDK_PAY_FINISH, obj);
                                            }else {
                                                LoggerUtil.d("查询回调-支付失败");
                                            }
                                            // Removal follows both branches, so an order reported
                                            // as unpaid is not asked about again; if the data is
                                            // not valid JSON, the exception skips this line and
                                            // the order stays for the next replay.
                                            deleteCacheEvent(mContext,keyStr,poolName);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Loads, changes and saves the pool on the caller's thread; an existing entry with the same
     * key is replaced.
     */
    public  static void setCacheEvent(Context mContext , String eventKey ,String eventValue ,String poolName){
        LoggerUtil.d("setCacheEvent poolName:" + poolName + " event key:" + eventKey);
        Map<String,String> poolMap = AdvertEventUtil.loadMap(mContext,poolName);
        poolMap.put(eventKey,eventValue);
        AdvertEventUtil.saveMap(mContext,poolName,poolMap);
    }

    /**
     * The pool is saved even when the key was absent.
     */
    public static void deleteCacheEvent(Context mContext ,String eventKey,String poolName){
        LoggerUtil.d("finishCacheEvent poolName:" + poolName + " event key:" + eventKey);

        Map<String,String> poolMap = AdvertEventUtil.loadMap(mContext,poolName);
        if(poolMap.containsKey(eventKey)){
            poolMap.remove(eventKey);
        }
        AdvertEventUtil.saveMap(mContext,poolName,poolMap);
    }


    /**
     * Forwards the result map from an inquiry to ApiClient's report request; isRepeat comes from
     * the event JSON.
     */
    public void apiReportRequest(final Context mContext, final String eventType, final boolean isRepeat, final HashMap resultMap){
        ApiClient.getInstance(mContext).apiAdConvertReportRequest(eventType,isRepeat,resultMap);
    }


    /**
     * Decides through the pools whether a register event needs an inquiry; callback1 receives the
     * result map on a data answer and null in every other case.
     */
    public void apiRegisterInqueryRequest(final Context mContext, final Object data, final Callback1 callback1){
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {

                // data is cast to JSONObject, and its register_uuid is the key used in all three
                // register pools.
                String register_uuid = ((JSONObject)data).optString(JSON_REGISTER_UUID_KEY);
                if(TextUtils.isEmpty(register_uuid)){
                    callback1.onCallBack(null);
                    return;
                }

                // 判断是否已回传成功。

                Map<String,String> successMap = AdvertEventUtil.loadMap(mContext,SUCCESS_REPORTED_REGISTER);
                // The id was already answered, so any leftover waiting entry is cleared and no
                // request is sent.
                if(successMap.containsKey(register_uuid)){
                    BaseAdvert.this.deleteCacheEvent(mContext,register_uuid,READY_TO_QUERY_REGISTER);
                    callback1.onCallBack(null);
                    return;
                }

                //判断是否正在查询中。正在查询中，则立刻返回
                Map<String,String> queryIngMap = AdvertEventUtil.loadMap(mContext,QUERYING_REGISTER);
                if(queryIngMap.containsKey(register_uuid)){
                    callback1.onCallBack(null);
                    return;
                }

                //保存缓存，标记查询状态，正在查询中。
                queryIngMap.put(register_uuid,data.toString());
                AdvertEventUtil.saveMap(mContext,QUERYING_REGISTER,queryIngMap);
                LoggerUtil.d("setCacheEvent poolName:" + QUERYING_REGISTER + " event key:" + register_uuid);

                // The register inquiry sends only the event type and no payload map.
                ApiClient.getInstance(mContext).apiAdConvertInqueryRequest(EVENT_TYPE_REGISTER, null,new Callback1<String>() {
                    @Override
                    public void onCallBack(String responseInfo) {
                        FLoggerUtil.d("广告媒体注册查询结果：" + responseInfo);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            // Without a "data" object the id leaves the querying pool and the
                            // caller gets null, so a later replay can ask again.
                            if (jsonObject.optJSONObject("data") != null) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                boolean report = dataObj.optBoolean("report");
                                String ruleId = dataObj.optString("rule_id");
                                String ruleTrackId = dataObj.optString("rule_track_id");

                                Map<String, Object> resultMap = new HashMap<String, Object>();

                                // With report false the map holds only that flag, and observers
                                // skip their report.
                                if (report) {
                                    resultMap.put("report", true);
                                    resultMap.put("rule_id", ruleId);
                                    resultMap.put("rule_track_id", ruleTrackId);

                                } else {
                                    resultMap.put("report", false);
                                }


                                //保存缓存，标记成功状态。
                                JSONObject successObj = new JSONObject();
                                successObj.put(JSON_TIME_KEY, System.currentTimeMillis() / 1000);

                                BaseAdvert.setCacheEvent(mContext,register_uuid,successObj.toString(),SUCCESS_REPORTED_REGISTER);
                                // The success entry is written first, then the in-flight and
                                // waiting entries are removed.
                                BaseAdvert.this.deleteCacheEvent(mContext,register_uuid,QUERYING_REGISTER);
                                BaseAdvert.this.deleteCacheEvent(mContext,register_uuid,READY_TO_QUERY_REGISTER);

                                callback1.onCallBack(resultMap);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On a missing data object or a parse failure only the in-flight mark is
                        // removed; the waiting entry stays for checkCacheEvent.
                        BaseAdvert.this.deleteCacheEvent(mContext,register_uuid,QUERYING_REGISTER);
                        callback1.onCallBack(null);
                    }
                });
            }
        });
    }

    /**
     * Pay counterpart of apiRegisterInqueryRequest, keyed by order_id over the pay pools; its
     * result map also carries the order amounts.
     */
    public void apiPayInqueryRequest(final Context mContext, final Object data, final Callback1 callback1){
        AdvertEventUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                JSONObject orderObj = (JSONObject)data;
                // The payload is built before the empty-id check and holds order_id plus the order
                // amount, which is sent to the inquiry request.
                final HashMap<String,Object> dataMap = new HashMap<String, Object>();

                final String order_id = orderObj.optString("order_id");
                dataMap.put("order_id", order_id);  // 订单号
                dataMap.put("order_amount", orderObj.optInt("amount"));// 订单金额,单位:分
                if(TextUtils.isEmpty(order_id)){
                    callback1.onCallBack(null);
                    return;
                }

                // 判断是否已回传成功。
                Map<String,String> successMap = AdvertEventUtil.loadMap(mContext,SUCCESS_REPORTED_PAY);
                if(successMap.containsKey(order_id)){
                    BaseAdvert.this.deleteCacheEvent(mContext,order_id,READY_TO_QUERY_PAY);
                    callback1.onCallBack(null);
                    return;
                }

                //判断是否正在查询中。正在查询中，则立刻返回
                Map<String,String> queryIngMap = AdvertEventUtil.loadMap(mContext,QUERYING_PAY);
                if(queryIngMap.containsKey(order_id)){
                    callback1.onCallBack(null);
                    return;
                }

                //保存缓存，标记查询状态，正在查询中。
                queryIngMap.put(order_id,data.toString());
                AdvertEventUtil.saveMap(mContext,QUERYING_PAY,queryIngMap);
                LoggerUtil.d("setCacheEvent poolName:" + QUERYING_PAY + " event key:" + order_id);

                ApiClient.getInstance(mContext).apiAdConvertInqueryRequest(EVENT_TYPE_PAY,dataMap, new Callback1<String>() {
                    @Override
                    public void onCallBack(String responseInfo) {
                        FLoggerUtil.d("广告媒体充值查询结果：" + responseInfo);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            if (jsonObject.optJSONObject("data") != null) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                boolean report = dataObj.optBoolean("report");
                                String ruleId = dataObj.optString("rule_id");
                                String ruleTrackId = dataObj.optString("rule_track_id");
                                // -1 marks "no transformed amount"; for amount 600 with
                                // transform.order_amount 300 the result is 300, and without
                                // transform it falls back to 600.
                                int orderAmount = -1;
                                if (dataObj.has("transform")) {
                                    JSONObject transformObj = dataObj.optJSONObject("transform");
                                    if (transformObj != null && transformObj.has("order_amount")) {
                                        orderAmount = transformObj.optInt("order_amount", -1);
                                    }
                                }
                                if (orderAmount == -1) {
                                    orderAmount = orderObj.optInt("amount");
                                }

                                Map<String, Object> resultMap = new HashMap<String, Object>();

                                // order_amount and order_amount_transformed carry the same value;
                                // order_amount_original is always the order's own amount.
                                if (report) {
                                    resultMap.put("report", true);
                                    resultMap.put("order_amount", orderAmount);
                                    resultMap.put("order_id", order_id);
                                    resultMap.put("rule_id", ruleId);
                                    resultMap.put("rule_track_id", ruleTrackId);
                                    resultMap.put("order_amount_original", orderObj.optInt("amount"));
                                    resultMap.put("order_amount_transformed", orderAmount);
                                } else {
                                    resultMap.put("report", false);
                                }


                                //保存缓存，标记成功状态。
                                JSONObject successObj = new JSONObject();
                                successObj.put(JSON_TIME_KEY, System.currentTimeMillis() / 1000);


                                // As for registers, success is stored before the two pool
                                // removals, whether report is true or false.
                                BaseAdvert.setCacheEvent(mContext, order_id, successObj.toString(), SUCCESS_REPORTED_PAY);
                                BaseAdvert.this.deleteCacheEvent(mContext, order_id, QUERYING_PAY);
                                BaseAdvert.this.deleteCacheEvent(mContext, order_id, READY_TO_QUERY_PAY);

                                callback1.onCallBack(resultMap);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Same fallback as for registers: only the in-flight mark goes, so the
                        // order can be queried again later.
                        BaseAdvert.this.deleteCacheEvent(mContext, order_id, QUERYING_PAY);
                        callback1.onCallBack(null);
                    }
                });
            }
        });
    }

}

/*
 * Deprecated lazily created singleton that keeps the last order and channel id in memory and has
 * private helpers to store and read a JSON result string under one key of its own
 * SharedPreferences file. Its constructor builds a cached thread pool, and cancelOrder stops and
 * clears the static timer when one exists.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@Deprecated
public class AdvertOrderManager {

    private static AdvertOrderManager orderManager;
    private static Timer timer;
    private static TimerTask task;
    private Context mContext;
    private  ExecutorService executorService;
    private static final String SAVE_ID = "dalvotor_adver_order";
    private static final String SAVE_ADVERT_ID = "advert";

    private JHOrder mOrder;
    private String channelId;

    public static AdvertOrderManager getInstance(Context context) {
        if (orderManager == null) {
            orderManager = new AdvertOrderManager(context);
        }
        return orderManager;
    }

    private AdvertOrderManager(Context context) {
        // Later getInstance calls ignore their Context, so this first one is kept for the
        // instance's whole lifetime.
        mContext = context;
        executorService = Executors.newCachedThreadPool();
    }

    public void saveOrderInfo(JHOrder chargeInfo, String channelId) {
        // chargeInfo must be non-null, since its amount is read for the log before it is stored.
        LoggerUtil.d("保存订单信息"+chargeInfo.getAmount());
        this.mOrder = chargeInfo;
        this.channelId = channelId;
    }

    private void saveAdvertOrder(JSONObject result){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE).edit();
        editor.putString(SAVE_ADVERT_ID, result.toString());
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    private String getAdvertOrder(){
        SharedPreferences preferences = mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return preferences.getString(SAVE_ADVERT_ID, "");
    }

    public void cancelOrder() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}

// Stand-in for ByteDance AppLog's com.bytedance.applog.game.GameReportHelper (ad attribution SDK, not on Maven Central).
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game events as AppLog events with their standard parameter names.
 */
public class GameReportHelper {
    public static final String REGISTER = "register";
    public static final String PURCHASE = "purchase";

    public static void onEventRegister(String method, boolean isSuccess) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
            AppLog.onEventV3(REGISTER, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            JSONObject params = new JSONObject();
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess ? "yes" : "no");
            params.put("currency_amount", currencyAmount);
            AppLog.onEventV3(PURCHASE, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

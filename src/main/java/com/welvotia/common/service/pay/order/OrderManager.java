/*
 * Sends an order-status query to the server through a single OrderManager bound to the first
 * context it receives. querySdkOrder reduces the order to its id, user id and amount plus a fixed
 * channel, then hands that to checkOrderState. checkOrderState posts it with ApiClient.orderState,
 * and nothing in this class reads the response.
 */
package com.welvotia.common.service.pay.order;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: OrderManager : 订单管理器
 */
public class OrderManager {

    private static OrderManager orderManager;
    private Context mContext;

    private OrderManager(Context context) {
        mContext = context;
    }

    public static OrderManager getInstance(Context context) {
        if (orderManager == null) {
            orderManager = new OrderManager(context);
        }
        return orderManager;

    }

    /**
     * 查询订单结果
     */
    public void querySdkOrder(JHOrder order) {
        // Only the order's fields are sent, with the channel fixed to "dalvotor".
        LoggerUtil.d("调起订单查询---订单id：" + order);
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order.getOrderId());
            params.put("user_id", order.getUid());
            params.put("amount", order.getAmount());
            params.put("channel", "dalvotor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkOrderState(params);
    }

    /**
     * 检查充值情况
     */
    private void checkOrderState(JSONObject order) {
        ApiClient.getInstance(mContext).orderState(order, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
            }
        });
    }



}

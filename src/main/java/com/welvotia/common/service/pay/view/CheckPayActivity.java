/*
 * Shows a payment-check dialog in which either button starts one query of the payment result on
 * the first tap and closes the dialog on later taps. When the query reports success, or
 * LocalConfig.testAd is set, it builds a purchase report from SDKManager's current order and sends
 * it to the advert observer as SDK_PAY_FINISH. The activity finishes once the query answers, and
 * the back key is swallowed so only the buttons can close it.
 */
package com.welvotia.common.service.pay.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvotia.common.LocalConfig;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.FindResHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayActivity extends Activity {

    TextView titleView;
    /**
     * Counts queries started; any non-zero value makes both buttons close the activity instead of
     * querying again.
     */
    int queryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through FindResHelper.
        setContentView(FindResHelper.RLayout("qxyx_dialog_checkpay"));
        titleView = findViewById(FindResHelper.RId("qxyx_dialog_title"));
        TextView btnAction = findViewById(FindResHelper.RId("qxyx_dialog_action"));
        TextView btnCancel = findViewById(FindResHelper.RId("qxyx_dialog_cancel"));

        // Both buttons behave the same way. For example, a tap on action sets queryCount to 1 and
        // starts the query, and a tap on cancel while that query runs finishes the activity
        // without waiting.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("用户点击充值查询页面点击查询");
                if (queryCount == 0){
                    queryOrder();
                }else{
                    finish();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.d("用户点击充值查询页面点击关闭");
                if (queryCount == 0){
                    queryOrder();
                }else{
                    finish();
                }
            }
        });
    }

    public void queryOrder(){
        // The count is raised before the asynchronous call, so a second tap during the request
        // closes the dialog instead of sending a duplicate query.
        queryCount = queryCount + 1;
        OrderApi.queryOrderResult(CheckPayActivity.this, new Callback1() {
            @Override
            public void onCallBack(Object isSuccess) {
                // LocalConfig.testAd sends the report even when the query reports failure.
                if ((boolean) isSuccess || (LocalConfig.testAd)) {
                    // No report is sent when there is no current order, but the activity still
                    // finishes below.
                    if (SDKManager.getInstance().mJHOrder != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("content_type", SDKManager.getInstance().mJHOrder.getProductName());
                            object.put("body", SDKManager.getInstance().mJHOrder.getProductName());
                            object.put("content_id", SDKManager.getInstance().mJHOrder.getProductId());
                            // Quantity, currency and pay type are fixed; the other fields come
                            // from SDKManager's current order.
                            object.put("content_num", 1);
                            object.put("is_success", true);
                            object.put("currency", "CNY");
                            object.put("pay_type", "sdk");
                            object.put("amount", SDKManager.getInstance().mJHOrder.getAmount());
                            object.put("order_id",SDKManager.getInstance().mJHOrder.getOrderId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoggerUtil.d("本次订单："+object.toString());
                        // The observer and report use SDKManager's activity, not this dialog,
                        // which is about to finish.
                        AdvertSdkObserverImpl.getInstance(SDKManager.mActivity).notifyAdvertReport(SDKManager.mActivity, AdvertStatusEnum.SDK_PAY_FINISH, object);
                    }
                }
                // Runs for every result, so the dialog closes whether or not payment succeeded.
                CheckPayActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super stops the back key from finishing the
            // activity.
            return false;
        }

        return super.onKeyDown(keyCode, event);


    }
}

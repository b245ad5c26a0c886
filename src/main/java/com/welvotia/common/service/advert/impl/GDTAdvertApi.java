/*
 * Adapts the GDTAction SDK to the AdvertSdkObserver events through one lazily created instance.
 * SDK_INIT installs a private controller, resolves the channel and starts the SDK only when an
 * action-set id is present. Register and pay events first go through the inquiry methods inherited
 * from BaseAdvert; an SDK action and a report request are made only when the answer says report is
 * true. mContext is overwritten on every call and used by the later callbacks.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvotia.common.api.module.fromid.ReadFromIdApi;
import com.welvotia.common.model.User;
import com.welvotia.common.service.advert.AdvertSdkObserver;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.futils.LoggerUtil;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAdvertApi extends BaseAdvert implements AdvertSdkObserver{

    private String TAG = "GDTAction";
    private static GDTAdvertApi advertImpl = null;
    private Context mContext;

    /**
     * Both credentials are set to empty text at each SDK_INIT.
     */
    private String userActionSetId;// 授权三方，跟踪SDK回传快速配置表的行为集合ID
    private String appSecretKey;// 授权三方，跟踪SDK回传快速配置表的密钥
    /**
     * Null until the first SDK_INIT resolves it; from then on it is reused.
     */
    private String channel;// 授权三方的推广渠道ID


    private GDTAdvertApi() {
    }

    /**
     * Lazily creates the single instance on first call; the constructor is private.
     */
    public static GDTAdvertApi getInstance(){
        if(advertImpl==null){
            advertImpl = new GDTAdvertApi();
        }
        return advertImpl;
    }


    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum status, final Object data){
        mContext = context;
        switch (status){
            case SDK_INIT:
                // Phone-state access is turned off, and the device id the SDK asks for is the
                // value of DeviceUtils.getUtma.
                GDTAction.setPrivateController(new PrivateController() {
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    public String getDevImei() {
                        return DeviceUtils.getUtma(context);
                    }
                });
                userActionSetId = "";
                LoggerUtil.d("gdt--获取到的userActionSetId:" + userActionSetId);
                appSecretKey = "";
                LoggerUtil.d("gdt--获取到的appSecretKey:" + appSecretKey);

                //渠道为空时走正常渠道获取
                if(TextUtils.isEmpty(channel)){
                    channel = ReadFromIdApi.getRealFromId(context);
                }else {
                    ReadFromIdApi.localPId = channel;
                }


                // An empty id, or the text "null", ends SDK_INIT before GDTAction.init and the
                // START_APP action.
                if (TextUtils.isEmpty(userActionSetId) || userActionSetId.equals("null")) {
                    return;
                }

                Log.d("TeaLog", "Demo 广点通参数： Useractionsetid:" + userActionSetId
                        + " Appsecretkey:" + appSecretKey
                        + " Channelid:" + channel);

                // App激活初始化
                GDTAction.init(context, userActionSetId, appSecretKey, ChannelType.CHANNEL_TENCENT, channel);
                GDTAction.logAction("START_APP");//激活
                break;
            case ON_RESUME:
                // START_APP is logged again on every resume.
                GDTAction.logAction("START_APP");
                break;
            case SDK_LOGIN:
                // Unique id is game id, "_", then user id; game 100 with user 42 gives "100_42".
                GDTAction.setUserUniqueId(ConfigJsonCatchUtil.getQxGameId(mContext)+"_"+ User.getInstance().userId);
                break;
            case SDK_REGISTER:
                //查询注册接口，当广告媒体主回传注册时进行回调
                apiRegisterInqueryRequest(mContext, data, new Callback1() {
                    @Override
                    public void onCallBack(Object responseInfo) {
                        if(responseInfo == null){
                            return;
                        }
                        HashMap<String, Object> resultMap = (HashMap<String, Object>)responseInfo;
                        // A non-null result from BaseAdvert is a HashMap that always holds a
                        // Boolean report, so these casts hold.
                        boolean report = (Boolean)resultMap.get("report");
                        if (report) {

                            GDTAction.logAction("REGISTER");//注册
                            LoggerUtil.d(TAG,"广点通设置SDk注册");

                            boolean isRepeat = false;
                            // Events replayed by checkCacheEvent carry isRepeat = true, which is
                            // passed on to the report request.
                            if(data != null &&  data instanceof JSONObject) {
                                JSONObject jsonObj = (JSONObject)data;

                                if(jsonObj.has(JSON_REPEAT_KEY)){
                                    isRepeat = jsonObj.optBoolean(JSON_REPEAT_KEY);
                                }
                            }

                            apiReportRequest(mContext,EVENT_TYPE_REGISTER,isRepeat,resultMap);

                        }
                    }
                });
                // Runs as soon as the inquiry task is submitted, not after its answer arrives.
                GDTAction.setUserUniqueId(ConfigJsonCatchUtil.getQxGameId(mContext)+"_"+ User.getInstance().userId);
                break;
            case SDK_PAY_FINISH:
                apiPayInqueryRequest(mContext,data,new Callback1() {
                    @Override
                    public void onCallBack(Object responseInfo) {
                        if(responseInfo == null){
                            return;
                        }
                        HashMap<String, Object> resultMap = (HashMap<String, Object>)responseInfo;
                        boolean report = (Boolean)resultMap.get("report");
                        if (report) {
                            // This is the transformed amount when the inquiry gave one, otherwise
                            // the order's own amount.
                            int amount = (Integer)resultMap.get("order_amount");
                            JSONObject orderObject = (JSONObject)data;
                            JSONObject purchase = new JSONObject();
                            try {
                                purchase.put("value", amount + "");
                                // The product name defaults when body is absent, and the value is
                                // sent as text, e.g. "600".
                                purchase.put("name", orderObject.optString("body","元宝"));
                                purchase.put("order_id",orderObject.opt("order_id")+"");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoggerUtil.d(TAG,"广点通设置充值数据" + purchase.toString());
                            GDTAction.logAction("PURCHASE", purchase);//付费点

                            boolean isRepeat = false;
                            // Replayed orders carry isRepeat = true.
                            if(orderObject.has(JSON_REPEAT_KEY)) {

                               isRepeat = orderObject.optBoolean(JSON_REPEAT_KEY);
                            }

                            apiReportRequest(mContext,EVENT_TYPE_PAY,isRepeat,resultMap);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
    private void reportAppStart(Context context){

    }

}

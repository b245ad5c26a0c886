/*
 * Adapts the AppLog and GameReportHelper SDKs to the AdvertSdkObserver events. SDK_INIT resolves
 * appid and channel, registers the OAID and event observers, initialises BDConvert and AppLog, and
 * only then sets sdkInit. Lifecycle events are forwarded once sdkInit is true. Register and pay
 * events are reported straight to GameReportHelper without an inquiry. When AppLog later emits
 * register or purchase events, the observer sends them with their receipts to the backend through
 * apiReportRequest.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.welvotia.common.api.module.fromid.ReadFromIdApi;
import com.welvotia.common.service.advert.AdvertSdkObserver;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class TouTiaoAdvertApi extends BaseAdvert implements AdvertSdkObserver{

    /**
     * True only after SDK_INIT has initialised AppLog; it is never reset to false.
     */
    private boolean sdkInit = false;
    private IOaidObserver.Oaid moaid;
    String appid;
    String channel = "";
    private static TouTiaoAdvertApi advertImpl;
    private Context mContext;

    boolean isRepeat = false;

    /**
     * Remembers only the last reported order id, which drops an immediate duplicate of the same
     * order.
     */
    private String currentReportOrder = "";


    /**
     * Shared across events; each observed event overwrites the same two keys before the map is
     * sent.
     */
    private HashMap<String,Object> registerMap = new HashMap<String,Object>();
    private HashMap<String,Object> payMap = new HashMap<String,Object>();

    /**
     * Lazily creates a shared instance; the constructor is public, so other instances can also
     * exist.
     */
    public static TouTiaoAdvertApi getInstance(){
        if(advertImpl==null){
            advertImpl = new TouTiaoAdvertApi();
        }
        return advertImpl;
    }

    public TouTiaoAdvertApi() {
    }

    /**
     * Counts OAID callbacks received from AppLog.
     */
    int oaidLoadedCount = 0;
    ExecutorService executorService = Executors.newCachedThreadPool();
    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum status, final Object data){
        mContext = context;
        switch (status){
            case SDK_INIT:
                appid = ConfigJsonCatchUtil.getToutiaoAppId(context);
                LoggerUtil.d("client--获取到的appid:" + appid);
                // The channel from HumeSDK wins; when it is empty, ReadFromIdApi supplies it, and
                // either value is written to localPId.
                channel = HumeSDK.getChannel(context);
                LoggerUtil.d("client--获取到头条提供的包id:" + channel,"jhyx_event");

                if(TextUtils.isEmpty(channel)){
                    channel = ReadFromIdApi.getRealFromId(context);
                }
                ReadFromIdApi.localPId = channel;



                // Both appid and channel are required. Without them AppLog is never initialised
                // and sdkInit is not set.
                if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(channel)) {

                    // Both observers are registered before AppLog.init is called.
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(Oaid oaid) {
                            //获取到oaid
                            LoggerUtil.d("JHSDKLog toutiao getoaid:" + oaid.id);
                            oaidLoadedCount ++;
                            LoggerUtil.d("getDid:" + AppLog.getDid());
                        }
                    });
                    Log.d("JHSDKLog", "JHSDK 头条参数： channel:" + channel + " appid:" + appid);
                    InitConfig config = new InitConfig(appid, channel);
                    config.setUriConfig(0);
                    config.setAutoStart(true);
                    config.setEnablePlay(true);
                    config.setAutoTrackEnabled(true);
                    config.setLogEnable(true);

                    AppLog.setEncryptAndCompress(false);

                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable throwable) {
                            Log.d("JHSDKLog", "msg:" + msg + "| throwable: " + throwable);
                        }
                    });

                    // The Android id becomes the AppLog user unique id before initialisation.
                    String uuid = DeviceUtils.getAndroidId(context);

                    AppLog.setUserUniqueID(uuid);


                    // BDConvert is initialised with the AppLog instance before AppLog.init runs.
                    BDConvert.getInstance().init(context, AppLog.getInstance());
                    AppLog.init(context, config);

                    LoggerUtil.d("client--头条初始化完成，当前包id：" + ReadFromIdApi.localPId,"jhyx_event");
                    AppLog.addEventObserver(new IEventObserver() {
                        @Override
                        public void onEvent(String category, String tag, String label, long value, long extValue, String extJson) {
                            LoggerUtil.d("JHSDKLog onEvent:" + category + "," + tag + "," + label + "," + value + "," + extValue + "," + extJson);
                        }

                        @Override
                        public void onEventV3(String event, JSONObject jsonObject) {
                            LoggerUtil.d("JHSDKLog onEventV3:" + event + "," + jsonObject.toString());
                            // isRepeat is read per event from the event JSON, and the value found
                            // there is passed to the report.
                            boolean isRepeat = false;
                            if(jsonObject.has(JSON_REPEAT_KEY)){
                                isRepeat = jsonObject.optBoolean(JSON_REPEAT_KEY);
                            }

                            // AppLog's "register" event matches EVENT_TYPE_REGISTER; purchases
                            // arrive under the literal name "purchase".
                            if(event.equals(BaseAdvert.EVENT_TYPE_REGISTER)){
                                registerMap.put("ad_platform_confirm",true);   // 广告媒体主确认记录追踪数据
                                registerMap.put("ad_platform_receipt",jsonObject.toString());
                                apiReportRequest(mContext,EVENT_TYPE_REGISTER,isRepeat,registerMap);
                            }
                            if(event.equals("purchase")){
                                payMap.put("ad_platform_confirm",true);   // 广告媒体主确认记录追踪数据
                                payMap.put("ad_platform_receipt",jsonObject.toString());
                                apiReportRequest(mContext,EVENT_TYPE_PAY,isRepeat,payMap);
                            }
                        }
                    });


                    sdkInit = true;
                }
                break;
            case ON_RESUME:
                // Lifecycle calls are forwarded only after SDK_INIT has initialised AppLog.
                if (sdkInit) {
                    AppLog.onResume(context);
                }
                break;
            // Like ON_RESUME, this is ignored until sdkInit is true.
            case ON_PAUSE:
                if (sdkInit) {
                    AppLog.onPause(context);
                }
                break;
            case SDK_LOGIN:
                // Login needs no action for this SDK.
                break;
            case SDK_REGISTER:
                LoggerUtil.d("JHSDKLog-toutiao-SDK_REGISTER");

                //头条注册
                GameReportHelper.onEventRegister("sdk", true);
                break;
            case SDK_PAY_FINISH:

                JSONObject orderObj = (JSONObject)data;

                // A missing order_id reads as "no"; orders A, A give one report, while A, B, A
                // give three.
                if(currentReportOrder.equals(orderObj.optString("order_id","no"))){
                    LoggerUtil.d("头条充值重复上报");
                    break;
                }
                currentReportOrder = orderObj.optString("order_id","no");


                // The item count defaults to 1 when content_num is absent.
                int contentNum = orderObj.optInt("content_num",1);
                // amount is integer fen divided by 100 as an int, so 650 is sent as 6 and 99 as 0.
                GameReportHelper.onEventPurchase(orderObj.optString("content_type",""),
                        orderObj.optString("body","元宝"),
                        orderObj.optString("content_id",""),
                        contentNum,
                        orderObj.optString("pay_type","sdk"),
                        orderObj.optString("currency","CNY"),
                        orderObj.optBoolean("is_success",true),
                        orderObj.optInt("amount")/100);    // 充值金额，单位换算成元

                // Logged once the purchase call returns, whatever the is_success flag was.
                LoggerUtil.d("头条充值上报成功");

                break;
        }
    }


}

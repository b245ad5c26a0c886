/*
 * Builds the request parameters for each business-server call and hands them to the post and get
 * helpers inherited from BaseClient and HttpsRequest. Most methods start from getOtherParams,
 * which adds the common SDK fields, then add their own keys and post to a path from Constants.
 * Many calls are gated on User.getInstance().userId being non-empty and return without sending
 * anything otherwise. A single lazily created instance is kept in a static field and shared by all
 * callers.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.model.ConfigManager;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.admonetize.InnerAdInfo;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该客户端主要用请求于业务服务器
 */
public class ApiClient extends BaseClient {
    /**
     * Hides BaseClient's package-private field of the same name; the constructor sets both to the
     * same context.
     */
    private Context mContext;
    private static ApiClient appClient;
    /**
     * Holds the parameter map from the last userLoginVerify call that produced one; it is only
     * written in this class.
     */
    HashMap<String, String> mDataMap;

    public ApiClient(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static ApiClient getInstance(Context context) {
        if (appClient == null) {
            appClient = new ApiClient(context);
        }
        return appClient;
    }


    /**
     * Base parameters are built before the login check, but nothing is posted unless userId is
     * non-empty. Posts through postSDKData rather than postData.
     */
    public void advertData(HashMap<String, String> maps, final ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> paramsMap = getOtherParams(maps);
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        paramsMap.put("game_id", CommonSdkClientConfigInfo.getInstance().getGameId());
        paramsMap.put("user_id", User.getInstance().userId);
        postSDKData(Constants.BASIC_URL_ADVERT, paramsMap, resultInfoCallBack);
    }

    /**
     * Needs a logged-in user; otherwise it only logs and sends nothing. adInfo must be non-null,
     * since its fields are read directly.
     */
    public void apiAdMonetizeLogRequest(InnerAdInfo adInfo, String client_event_name, boolean play_finished, HashMap<String, Object> dataMap) {
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            LoggerUtil.d("玩家还未登录");
            return;
        }
        FLoggerUtil.d("广告变现数据收集：" + adInfo.display_type + " 行为" + client_event_name);
        HashMap<String, Object> params = getAdBaseParams(dataMap);
        // Null text fields on adInfo are sent as empty strings.
        params.put("display_type_id", adInfo.display_type_id != null ? adInfo.display_type_id : "");
        params.put("display_position_name", adInfo.display_position_name != null ? adInfo.display_position_name : "");
        params.put("display_type", adInfo.display_type != null ? adInfo.display_type : "");
        params.put("client_event_name", client_event_name);
        // The duration is multiplied by 1000, so a play_duration of 15 is sent as 15000.
        params.put("play_duration", adInfo.play_duration * 1000);
        params.put("play_finished", play_finished);
        // The count is sent as text, so 3 becomes "3".
        params.put("play_count", "" + adInfo.play_count);
        params.put("platform_app_id", adInfo.platform_app_id != null ? adInfo.platform_app_id : "");
        postAdLogData(Constants.BASIC_URL_ADVERT_MONETIZE, CommonUtil.map2Json(params).toString());
    }

    /**
     * Sent as a GET: every ad base parameter is turned into a query-string value, and the server's
     * reply reaches callback1 as a string.
     */
    public void apiAdConvertInqueryRequest(String client_event_name, HashMap<String, Object> requestMap, final Callback1<String> callback1) {
        HashMap<String, Object> params = getAdBaseParams(requestMap);
        params.put("client_event_name", client_event_name);
        HashMap<String, String> query = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are flattened with toString, so a Boolean true becomes "true"; null values
            // stay null.
            query.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        getApiData(getUrl(Constants.BASIC_URL_ADVERT_CONVERT_INQUERY, query), null, callback1);
    }

    /**
     * result_status is the repeat flag of the event (BaseAdvert passes isRepeat).
     */
    public void apiAdConvertReportRequest(String client_event_name, boolean result_status, HashMap<String, Object> requestMap) {
        HashMap<String, Object> params = getAdBaseParams(requestMap);
        params.put("client_event_name", client_event_name);
        // The flag is inverted: a repeat event (true) is reported with ad_platform_initial_report
        // false, and a first event (false) with true.
        params.put("ad_platform_initial_report", !result_status);
        postAdLogData(Constants.BASIC_URL_ADVERT_CONVERT_REPORT, CommonUtil.map2Json(params).toString());
    }

    /**
     * Only requestMap is sent as the JSON body; no base or ad parameters are added here.
     */
    public void apiTrackLogReportRequest(String event_name, boolean click_result, HashMap<String, Object> requestMap) {
        postTrackLog(Constants.BASIC_URL_TRACK_lOG_REPORT, CommonUtil.map2Json(requestMap).toString());
    }

    public void goodCommentGift(HashMap<String, String> maps, final ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> paramsMap = getOtherParams(maps);
        postData(Constants.BASIC_GOOD_COMMENT_GIFT, paramsMap, resultInfoCallBack);
    }

    public void reportGoodCommentData(HashMap<String, String> maps, final ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> paramsMap = getOtherParams(maps);
        postData(Constants.BASIC_GOOD_COMMENT_NUMBER, paramsMap, resultInfoCallBack);
    }

    /**
     * Sends only the common SDK parameters, with nothing call-specific added.
     */
    public void sdkActive(ResultInfoCallBack callBack) {
        HashMap<String, String> params = getOtherParams(null);
        postData(Constants.BASIC_URL_ACTIVE, params, callBack);
    }

    public void downTime(ResultInfoCallBack callBack) {
        // The raw response string is wrapped in a ResultInfo whose code is set to 0, and that
        // ResultInfo is passed to the callback.
        getRequestForStr(Constants.BASIC_URL_DOWNTIME, result -> {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = 0;
            resultInfo.data = result;
            callBack.onFinish(resultInfo);
        });
    }

    public void sdkInit(final ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> postMaps = getOtherParams(new HashMap<>());
        // shell_id "1" is added only when the game type string is exactly "weiduan"; for other
        // game types the key is absent.
        if (ConfigManager.getInstance().getGameTypeStr(mContext).equals("weiduan")) {
            postMaps.put("shell_id", "1");
        }
        postData(Constants.BASIC_URL_INIT_SDK, postMaps, resultInfoCallBack);
    }


    /**
     * Builds a link rather than sending a request: role and server fields come from data, which
     * must be non-null, plus the given userId and a JSON object with is_jsdk set to 0.
     */
    public String getCustomerServiceMiniProgramUrl(String userId, JHRoleData data) {
        HashMap<String, String> maps = getOtherParams(new HashMap<>());
        maps.put("role_id", data.getRoleId());
        maps.put("role_name", data.getRoleName());
        maps.put("server_id", data.getServceId());
        maps.put("server_name", data.getServceName());
        maps.put("user_id", userId);
        JSONObject json = new JSONObject();
        try {
            json.put("is_jsdk", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getConcatenatedParameterLink("http://h5api.vendorplay.example/lebian/index?", map2Json(maps), json);
    }


    /**
     * Sends the same parameters as sdkInit, including the shell_id rule, but to the update-check
     * endpoint.
     */
    public void sdkInitCheckUpdate(final ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> postMaps = getOtherParams(new HashMap<>());
        if (ConfigManager.getInstance().getGameTypeStr(mContext).equals("weiduan")) {
            postMaps.put("shell_id", "1");
        }
        postData(Constants.BASIC_URL_INIT_SDK_CHECK_UPDATE, postMaps, resultInfoCallBack);
    }

    /**
     * 用户登录验证
     */
    @Deprecated
    public void userLoginVerify(HashMap<String, String> params, ResultInfoCallBack resultInfoCallBack) {
        HashMap<String, String> postMaps = getOtherParams(params);
        if (postMaps != null) {
            // mDataMap is replaced only when a map came back, so a null result keeps the previous
            // value.
            mDataMap = postMaps;
        }
        postData(Constants.BASIC_URL_USER_LOGIN, postMaps, resultInfoCallBack);
    }


    /*
     * 登出后防沉迷提交
     */
    public void httpAddictionLoginOut(HashMap<String, String> params, ResultInfoCallBack callBack) {
        HashMap<String, String> map = getOtherParams(params);
        postData(Constants.BASIC_URL_ADDICTION_LOGIN_OUT, map, callBack);

    }


    /**
     * 上报角色登录数据
     */
    public void roleLogin(JHRoleData roleData, HashMap<String, String> params, final ResultInfoCallBack resultInfoCallBack) {
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        LoggerUtil.d("role_login");
        HashMap<String, String> map = getRoleParams(getOtherParams(params), roleData);
        postData(Constants.BASIC_URL_ROLD_LOGIN, map, resultInfoCallBack);
    }

    /**
     * 上报角色创建数据
     */
    public void roleCreate(JHRoleData roleData, HashMap<String, String> params, ResultInfoCallBack resultInfoCallBack) {
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        FLoggerUtil.d("role_create");
        HashMap<String, String> map = getRoleParams(getOtherParams(params), roleData);
        postData(Constants.BASIC_URL_ROLD_ADD, map, resultInfoCallBack);
    }

    /**
     * 上报角色退出数据
     */
    public void roleGameExit(JHRoleData roleData, HashMap<String, String> params) {
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        FLoggerUtil.d("role_exit");
        getRoleParams(getOtherParams(params), roleData);
    }

    /**
     * 上报角色更新等级数据
     */
    public void roleLevelUpdate(JHRoleData roleData, HashMap<String, String> params) {
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return;
        }
        FLoggerUtil.d("role_level_update");
        HashMap<String, String> map = getRoleParams(getOtherParams(params), roleData);
        // No callback is passed, so the caller gets no result from this report.
        postData(Constants.BASIC_URL_ROLD_LEVEL, map, null);
    }


    /**
     * 生成订单
     */
    public void orderCreate(JHOrder payinfo, JSONObject params, ResultInfoCallBack resultInfoCallBack) {
        // Order fields come first, then the caller's JSON goes in as a string under "ext", and
        // then the common SDK parameters are copied over them. A base key with the same name as an
        // order key therefore replaces the order value.
        JSONObject orderParams = null;
        try {
            orderParams = getOrderParams(payinfo, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params != null) {
            try {
                orderParams.put("ext", params.toString());
            } catch (JSONException e) {
                // A failure to add "ext" is rethrown as a RuntimeException, while failures on the
                // other puts are only printed.
                throw new RuntimeException(e);
            }
        }
        FLoggerUtil.d("order_create" + orderParams.toString());
        HashMap<String, String> otherMaps = getOtherParams(new HashMap<>());
        if (otherMaps != null) {
            for (Map.Entry<String, String> entry : otherMaps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    orderParams.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        postData(Constants.BASIC_URL_ORDER, orderParams, resultInfoCallBack);
    }


    /**
     * Sends no request: the callback always receives null. The first call stores "release_pay" as
     * true, and from then on the method returns at the first check.
     */
    public void orderNotify(ResultInfoCallBack resultInfoCallBack) {
        if (SpUtils.getBooleanValue(mContext, "release_pay")) {
            resultInfoCallBack.onFinish(null);
            return;
        }
        if (!RefInvoke.hasClass("com.welvotia.inner.InnerApi")) {
            SpUtils.setBooleanValue(mContext, "release_pay", true);
            resultInfoCallBack.onFinish(null);
            return;
        }
        SpUtils.setBooleanValue(mContext, "release_pay", true);
        resultInfoCallBack.onFinish(null);


    }


    /**
     * 查询订单的状况
     */
    public void orderState(JSONObject jsonObject, final ResultInfoCallBack resultInfoCallBack) {
        LoggerUtil.d("order_state_check");
        HashMap<String, String> params = getOtherParams(new HashMap<>());
        // user_id goes through getRealString, so an empty value or "无" is sent as "". optString
        // gives "" for a missing order_id or channel.
        params.put("user_id", getRealString(jsonObject.optString("user_id")));
        params.put("order_id", jsonObject.optString("order_id"));
        params.put("channel", jsonObject.optString("channel"));
        postData(Constants.BASIC_URL_ORDER_STATE, params, resultInfoCallBack);
    }

    /**
     * 按支付渠道上报订单数据
     */

    public ResultInfo orderNotice(final String pay_channel, HashMap<String, String> map, ResultInfoCallBack resultInfoCallBack) {
        // Uses getBaseParams directly, which also accepts a null map. pay_channel must be non-null
        // because equals is called on it. Only two channel values set a URL; for any other value
        // post_url stays null, this is logged, and the null is still passed to postNoMixData. The
        // method always returns null.
        HashMap<String, String> payParams = getBaseParams(map);
        String post_url = null;
        if (pay_channel.equals("yyb")) {
            post_url = ConfigJsonCatchUtil.getApiUrl(mContext) + Constants.BASIC_URL_TX_PAY;
        }
        if (pay_channel.equals("huawei")) {
            post_url = ConfigJsonCatchUtil.getApiUrl(mContext) + Constants.BASIC_URL_DALVOTOR_HW_PAY;
        }
        if (post_url == null) {
            LoggerUtil.d("orderNotice url is null");
        }
        postNoMixData(post_url, payParams, resultInfoCallBack);
        return null;
    }

    /**
     * 申请实名
     */
    public void realNameApply(HashMap<String, String> params, final ResultInfoCallBack resultInfoCallBack) {
        // params must be non-null, because keys are put into it before getOtherParams runs. Both
        // user_id and guid carry the same userId.
        params.put("user_id", User.getInstance().userId);
        params.put("guid", User.getInstance().userId);
        params.put("package_name", mContext.getPackageName());
        HashMap<String, String> map = getOtherParams(params);
        postData(Constants.BASIC_REALNAME_APPLY, map, resultInfoCallBack);

    }


    /**
     * Builds the same parameters as orderState but posts them to the order query endpoint.
     */
    public void checkOrderState(JSONObject jsonObject, final ResultInfoCallBack resultInfoCallBack) {
        LoggerUtil.d("checkOrderState");
        HashMap<String, String> params = getOtherParams(new HashMap<>());
        params.put("user_id", getRealString(jsonObject.optString("user_id")));
        params.put("order_id", jsonObject.optString("order_id"));
        params.put("channel", jsonObject.optString("channel"));
        postData(Constants.BASIC_URL_QUERY_ORDER_STATE, params, resultInfoCallBack);

    }

}

/*
 * Base client on HttpsRequest that assembles the parameter sets ApiClient sends. The common SDK
 * fields come from BaseApi, keyed by the channel name from SDKManager. Role fields come from
 * JHRoleData, order fields from JHOrder, and a large flat ad-event map mixes base, role, user and
 * device values. Helper methods normalise blank values, treating empty strings and "无" as absent.
 * The User singleton and SDKManager's current role data are read on every call, so results reflect
 * the state at the time of the call.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.api.BaseApi;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.httpdns.HttpsRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class
BaseClient extends HttpsRequest {
    /**
     * Package-private; getBaseParams and getAdBaseParams read it for the context-dependent values.
     */
    Context mContext;

    public BaseClient(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * A null map yields an empty object. If a put throws, the exception is printed and the loop
     * stops, so only the entries copied so far are returned.
     */
    protected JSONObject map2Json(HashMap<String, String> mps) {
        JSONObject jsonObject = new JSONObject();
        if (mps != null) {
            try {
                for (Map.Entry<String, String> entry : mps.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    //数据一致性
    protected String encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "none";
        }
        return URLEncoder.encode(data);
    }

    //数据一致性
    protected String getRealString(String data) {
        if (TextUtils.isEmpty(data) || data.equals("无")) {
            return "";
        }
        return data;
    }

    /**
     * Numeric counterpart of getRealString: the same blank cases give "0" instead of "".
     */
    protected String getRealStringInt(String data) {
        if (TextUtils.isEmpty(data) || data.equals("无")) {
            return "0";
        }
        return data;
    }

    public String getChannelName() {
        return SDKManager.getInstance().getPlatformName();
    }

    public String getChannelVersion() {
        return SDKManager.getInstance().getPlatformVersion();
    }


    //数据一致性
    public HashMap<String, String> getOtherParams(HashMap<String, String> dataMap) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        return getBaseParams(dataMap);
    }

    public HashMap<String, String> getBaseParams(HashMap<String, String> dataMap) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // The result is cast to HashMap, so it throws ClassCastException if BaseApi returns any
        // other Map type.
        return (HashMap<String, String>) BaseApi.getInstance().getSdkBaseParams(mContext, getChannelName(), dataMap);
    }

    /**
     * Returns null before touching params when no user is logged in. Otherwise it fills the given
     * or new object and returns it. The amount is sent as text, and any JSONException from put is
     * passed on to the caller.
     */
    protected JSONObject getOrderParams(JHOrder data, JSONObject params) throws JSONException {
        if (params == null) {
            params = new JSONObject();
        }
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return null;
        }
        params.put("user_id", User.getInstance().userId);
        params.put("server_id", data.getServerId());
        params.put("server_name", data.getServerName());
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel());
        params.put("amount", "" + data.getAmount());
        params.put("notify_url", data.getCallbackURL());
        params.put("extra", data.getCallBackInfo());
        params.put("cp_order_id", data.getCpOrderId());
        params.put("cp_product_id", data.getProductId());
        params.put("product_name", data.getProductName());
        return params;
    }

    /**
     * A null map or role is replaced by an empty one, so a missing role still produces every role
     * key with "" values and a balance of "0". Each role value is normalised.
     */
    protected HashMap<String, String> getRoleParams(HashMap<String, String> params, JHRoleData roleData) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (roleData == null) {
            roleData = new JHRoleData();
        }
        params.put("user_id", User.getInstance().userId);
        params.put("role_id", getRealString(roleData.getRoleId()));
        params.put("role_name", getRealString(roleData.getRoleName()));
        params.put("role_level", getRealString(roleData.getRoleLevel()));
        params.put("vip_level", getRealString(roleData.getVipLevel()));
        params.put("balance", getRealStringInt(roleData.getUserMoney()));
        params.put("server_id", getRealString(roleData.getServceId()));
        params.put("server_name", getRealString(roleData.getServceName()));

        params.put("guild_name", getRealString(roleData.getPartyname()));
        // The "" concatenation turns a null party id or power into the text "null", which
        // getRealString does not blank out.
        params.put("guild_id", getRealString(roleData.getPartyid() + ""));
        params.put("fighting", getRealString(roleData.getPower() + ""));

        // 绑定手机号
        if (!params.containsKey("phone")) {
            params.put("phone", "");
        }
        // 是否绑定了手机
        if (!params.containsKey("is_bind_phone")) {
            params.put("is_bind_phone", "0");
        }
        // 是否进行过实名 0，未实名  1,实名
        if (!params.containsKey("is_realname")) {
            params.put("is_realname", "0");
        }

        return params;
    }


    /**
     * Fills the caller's map in place and returns that same map; any caller key with the same name
     * as a generated key is replaced. Base parameters are fetched fresh on each call, and role
     * values come from SDKManager's current role data.
     */
    protected HashMap<String, Object> getAdBaseParams(HashMap<String, Object> dicAdBaseParams) {
        if (dicAdBaseParams == null) {
            dicAdBaseParams = new HashMap<>();
        }
        HashMap<String, String> baseHashMap;
        baseHashMap = getBaseParams(null);

        HashMap<String, String> roleHashMap;
        roleHashMap = getRoleParams(null, SDKManager.getInstance().mJHRoleData);

        dicAdBaseParams.put("platform_user_id", User.getInstance().platformUserId);

        dicAdBaseParams.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
        dicAdBaseParams.put("user_id", User.getInstance().userId);
        dicAdBaseParams.put("user_guid", User.getInstance().userId);

        String fromID = baseHashMap.get("from_id");
        dicAdBaseParams.put("sub_package_id", fromID);

        // "os" is read without a presence check, so the base parameters must contain it. A value
        // of "1" maps to "android" and anything else to "ios", while the raw value is also kept as
        // legacy_os.
        String osStr = baseHashMap.get("os").toString();
        if (osStr.equals("1")) {
            osStr = "android";
        } else {
            osStr = "ios";
        }
        dicAdBaseParams.put("os", osStr);

        String legacyOS = "";
        if (baseHashMap.containsKey("os")) {
            legacyOS = baseHashMap.get("os").toString();
        }
        dicAdBaseParams.put("legacy_os", legacyOS);

        String os_version = "";
        if (baseHashMap.containsKey("os_version")) {
            os_version = baseHashMap.get("os_version").toString();
        }
        dicAdBaseParams.put("os_version", os_version);

        String os_language = DeviceUtils.getLanguage(mContext);
        dicAdBaseParams.put("os_language", os_language);

        String utma = "";
        if (baseHashMap.containsKey("utma")) {
            utma = baseHashMap.get("utma").toString();
        }
        dicAdBaseParams.put("utma", utma);

        String imei = "";
        if (baseHashMap.containsKey("imei")) {
            imei = baseHashMap.get("imei").toString();
        }
        dicAdBaseParams.put("imei", imei);

        String screen_size = "";
        if (baseHashMap.containsKey("screen")) {
            screen_size = baseHashMap.get("screen").toString();
        }
        dicAdBaseParams.put("screen_size", screen_size);

        String channel = User.getInstance().sdkChannel;
        dicAdBaseParams.put("sdk_channel", channel);

        String sdkType = "";
        if (baseHashMap.containsKey("sdk_type")) {
            sdkType = baseHashMap.get("sdk_type").toString();
        }
        dicAdBaseParams.put("sdk_type", sdkType);


        String version = "";
        if (baseHashMap.containsKey("version")) {
            version = baseHashMap.get("version").toString();
        }
        dicAdBaseParams.put("sdk_version", version);

        // Event time is the current epoch milliseconds, sent as a string.
        String timestampStr = String.valueOf(System.currentTimeMillis());
        dicAdBaseParams.put("client_event_at", timestampStr);

        String idfaStr = "";
        if (baseHashMap.containsKey("idfa")) {
            idfaStr = baseHashMap.get("idfa").toString();
        }
        dicAdBaseParams.put("idfa", idfaStr);

        String idfvStr = "";
        if (baseHashMap.containsKey("idfv")) {
            idfvStr = baseHashMap.get("idfv").toString();
        }
        dicAdBaseParams.put("idfv", idfvStr);
        dicAdBaseParams.put("event_type", "ad_view");


        // Role values come from the normalised role map, so a missing role gives empty strings
        // here.
        String user_role_id = "";
        if (roleHashMap.containsKey("role_id")) {
            user_role_id = roleHashMap.get("role_id");
        }
        dicAdBaseParams.put("user_role_id", user_role_id);

        String user_role_name = "";
        if (roleHashMap.containsKey("role_name")) {
            user_role_name = roleHashMap.get("role_name");
        }
        dicAdBaseParams.put("user_role_name", user_role_name);

        String user_server_id = "";
        if (roleHashMap.containsKey("server_id")) {
            user_server_id = roleHashMap.get("server_id");
        }
        dicAdBaseParams.put("user_server_id", user_server_id);

        String user_server_name = "";
        if (roleHashMap.containsKey("server_name")) {
            user_server_name = roleHashMap.get("server_name");
        }
        dicAdBaseParams.put("user_server_name", user_server_name);

        String apk_version = ManifestUtil.getVersionName(mContext);
        dicAdBaseParams.put("package_version", apk_version);
        dicAdBaseParams.put("platform", "vendorplay");
        dicAdBaseParams.put("sub_platform", "app_store");
        dicAdBaseParams.put("platform_host", "vendorplay");

        // 设备Id
        String device_id = "";
        // Repeats the utma value without a presence check, so this field is null when utma is
        // absent.
        device_id = baseHashMap.get("utma");
        dicAdBaseParams.put("platform_device_id", device_id);

        dicAdBaseParams.put("platform_user_id_type", "userid");

        dicAdBaseParams.put("ad_serve_broker", "topon");
        dicAdBaseParams.put("legacy_channel", User.getInstance().sdkChannel);

        dicAdBaseParams.put("user_agent", System.getProperty("http.agent"));
        // Network type, IP and the platform labels above are fixed values, not measured from the
        // device.
        dicAdBaseParams.put("network_type", "4G");
        dicAdBaseParams.put("cell_operator", DeviceUtils.getOperNEW(mContext));
        dicAdBaseParams.put("ip", "");

        return dicAdBaseParams;
    }

}

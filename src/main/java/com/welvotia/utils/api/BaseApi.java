package com.welvotia.utils.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.device.DeviceUtils;
import com.welvotia.utils.device.EmulatorUtil;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BaseApi  {
    private static BaseApi appClient;

    private BaseApi() {
    }

    public static BaseApi getInstance() {
        if (appClient == null) {
            appClient = new BaseApi();
        }
        return appClient;
    }

    public Object getSdkBaseParams(Context mContext, String platfromChannelName, Object inputObj) {
        Map map = new HashMap<>();
        try {
            String appName = ManifestUtil.getAppName(mContext);
            String phone_type = DeviceUtils.getPhoneType();
            String MacAddress = DeviceUtils.getMacAddress(mContext);

            map.put("game_name", appName);
            map.put("model", phone_type);
            map.put("mac", MacAddress);

            map.put("channel", platfromChannelName);
            String realPid = ReadFromIdApi.getRealFromId(mContext);
            map.put("from_id", realPid);
            map.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
            map.put("appid", ConfigJsonCatchUtil.getAppId(mContext));

            map.put("bundle_id", ManifestUtil.getPackageName(mContext));
            map.put("game_version", ManifestUtil.getGameVersion(mContext));
            map.put("sdk_version", Constants.SDK_VERSION);
            map.put("os", "1");
            map.put("sdk_type", ConfigJsonCatchUtil.getSDKType(mContext));
            map.put("screen", DeviceUtils.getResolution(mContext));
            map.put("os_version", android.os.Build.VERSION.RELEASE);
            map.put("imei", DeviceUtils.getImeiFitstCode(mContext));
            map.put("oaid", DeviceUtils.getOaidCode(mContext));
            map.put("utma", DeviceUtils.getUtma(mContext));
            map.put("simulator", !EmulatorUtil.emulatorDetectUtilCheck() ? "0" : "1");
            map.put("android_id", DeviceUtils.getAndroidId(mContext));
            if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getToutiaoAppId(mContext))) {
                map.put("ad_channel", "toutiao");//头条广告渠道
            }

            LoggerUtil.d("getBaseParams:" + map);

            if (inputObj instanceof JSONObject) {
                JSONObject obj1 = new JSONObject(map);
                JSONObject input = (JSONObject) inputObj;
                for (Iterator<String> keys = input.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    obj1.put(key, input.get(key));
                }
                return obj1;
            } else if (inputObj instanceof Map) {
                map.putAll((Map) inputObj);
                return new HashMap<>(map);
            } else {
                LoggerUtil.d("Invalid input type for map: " + map.getClass().getName());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }
}

/*
 * Builds the common request parameters the SDK sends. Device, app, channel and config values are
 * gathered into one map, which is then merged with the caller's own parameters. getSdkBaseParams
 * reads the channel id through ReadFromIdApi and the SDK version from Constants. It returns a
 * JSONObject or a HashMap to match the type of the input it was given.
 */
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
    private static BaseApi instance;

    private BaseApi() {
    }

    public static BaseApi getInstance() {
        if (instance == null) {
            instance = new BaseApi();
        }
        return instance;
    }

    /**
     * Returns the base parameters merged with inputObj. In both branches the caller's keys win on
     * a clash, because they are written after the base values. A JSONObject input yields a new
     * JSONObject, a Map input yields a new HashMap, and any other input, including null, yields
     * null. If any lookup throws, the map built so far is returned as a Map whatever the input
     * type, so callers must accept a partial result.
     */
    public Object getSdkBaseParams(Context mContext, String platformChannelName, Object inputObj) {
        Map map = new HashMap<>();
        try {
            String appName = ManifestUtil.getAppName(mContext);
            String phoneType = DeviceUtils.getPhoneType();
            String macAddress = DeviceUtils.getMacAddress(mContext);

            map.put("game_name", appName);
            map.put("model", phoneType);
            map.put("mac", macAddress);

            map.put("channel", platformChannelName);
            String fromId = ReadFromIdApi.getRealFromId(mContext);
            map.put("from_id", fromId);
            map.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
            map.put("appid", ConfigJsonCatchUtil.getAppId(mContext));

            map.put("bundle_id", ManifestUtil.getPackageName(mContext));
            map.put("game_version", ManifestUtil.getGameVersion(mContext));
            map.put("sdk_version", Constants.SDK_VERSION);
            map.put("os", "1");
            map.put("sdk_type", ConfigJsonCatchUtil.getSDKType(mContext));
            map.put("screen", DeviceUtils.getResolution(mContext));
            map.put("os_version", android.os.Build.VERSION.RELEASE);
            map.put("imei", DeviceUtils.getImeiFirstCode(mContext));
            map.put("oaid", DeviceUtils.getOaidCode(mContext));
            map.put("utma", DeviceUtils.getUtma(mContext));
            // The flag is "1" when the emulator check reports an emulator and "0" otherwise.
            map.put("simulator", !EmulatorUtil.emulatorDetectUtilCheck() ? "0" : "1");
            map.put("android_id", DeviceUtils.getAndroidId(mContext));
            // ad_channel is present only when a Toutiao app id is configured; otherwise the key is
            // absent rather than empty.
            if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getToutiaoAppId(mContext))) {
                map.put("ad_channel", "toutiao");//头条广告渠道
            }

            LoggerUtil.d("getBaseParams:" + map);

            if (inputObj instanceof JSONObject) {
                JSONObject params = new JSONObject(map);
                JSONObject input = (JSONObject) inputObj;
                for (Iterator<String> keys = input.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, input.get(key));
                }
                return params;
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

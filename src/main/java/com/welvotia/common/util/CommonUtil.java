/*
 * Static helpers that find a channel id from three sources in order, check whether now falls
 * inside a time window given as strings, and copy a Map into a JSONObject.
 */
package com.welvotia.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtil {


    /**
     * 获取渠道id
     *
     * @param context
     * @return 渠道id
     */
    public static String getDemoShowFromId(Context context) {

        //优先取key_channelid
        boolean isChangeChanleId = getIsChangeChanleId(context);
        // The stored id wins only when the manifest flag is true and the stored value is
        // non-empty; otherwise lookup falls through to the next source.
        if (isChangeChanleId) {
            String channelId = SpUtils.getStringValue(context, "key_channelid");
            if (!TextUtils.isEmpty(channelId)) return channelId;

        }

        URL url = context.getClass().getResource("/META-INF/dalvotorConfig.properties");
        if (url != null) {
            Properties prop = new Properties();
            try (InputStream in = context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties")) {
                prop.load(in);
                // Returns whatever the property holds, including null when dalvotor_package_id is
                // absent; only an IOException lets control reach the ConfigJsonCatchUtil fallback.
                return prop.getProperty("dalvotor_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ConfigJsonCatchUtil.getQxFromId(context);
    }


    /**
     * 获取渠道是否更改
     *
     * @param ctx
     * @return 渠道是否更改
     */
    public static boolean getIsChangeChanleId(Context ctx) {

        PackageManager packageManager = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Reads the manifest meta-data boolean and defaults to false when the key or all
            // meta-data is missing; an unknown package also gives false below.
            return metaData != null && metaData.getBoolean("DALVOTOR_IsChange_ChanleId",false);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 判断当前时间是否在开始时间与结束时间之间
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return
     */
    public static boolean checkDownTime(String start, String end) {
        boolean flag = false;
        long nowTime = new Date().getTime();
        // A bound that does not parse leaves the window closed.
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return flag;
        }
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        // Both bounds are exclusive: with a start of 10:00:00 and an end of 12:00:00, a now of
        // exactly 10:00:00 gives false and 11:00:00 gives true.
        if (startTime < nowTime && nowTime < endTime) {
            flag = true;
        }
        return flag;
    }

    public static Date parseDate(String text) {
        Date date = null;
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers; input that does not parse against this pattern gives null instead of an
        // exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(text);
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return date;
    }


    public static JSONObject map2Json(Map<String, Object> dataMaps) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null map gives an empty object; if put throws, the entries copied so far are kept
            // and the partial object is returned.
            if (dataMaps != null) {
                Iterator<Entry<String, Object>> it = dataMaps.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, Object> entry = it.next();
                    jsonObj.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


}

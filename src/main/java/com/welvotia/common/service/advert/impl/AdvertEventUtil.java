/*
 * Static helpers over one private SharedPreferences file for storing strings, string maps and key
 * listings, plus a shared fixed-size thread pool. Each preference operation fetches the file from
 * the given Context, then reads or edits it inside a block synchronized on mLock; writes use
 * apply, so they reach memory at once and disk later. Maps are stored as a JSON object string
 * under their own key and parsed back by loadMap through toMap. Tasks passed to submitTask run
 * only after initThreadPool has created the pool.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertEventUtil {

    private static final String PREF_NAME = "qx_advert_event_shared_preferences";
    private static final String KEY_NAME = "name";
    private static ExecutorService mExecutorService;
    /**
     * Shared by every preference method so their reads and edits within this class do not
     * interleave.
     */
    private static final Object mLock = new Object();

    // 添加String值
    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    // 获取String值
    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            return sharedPreferences.getString(key, defaultValue);
        }
    }

    // 保存 Map 值
    public static void saveMap(Context context, String mapName, Map<String, String> map) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Each value is stored as a JSON string, e.g. a map with a→1 becomes {"a":"1"}; an
            // empty map gives "{}".
            JSONObject jsonObject = new JSONObject(map);
            editor.putString(mapName, jsonObject.toString());
            editor.apply();
        }
    }

    // 加载 Map 值
    public static Map<String, String> loadMap(Context context, String mapName) {
        Map<String, String> map = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            String mapValue = sharedPreferences.getString(mapName, "");
            // A missing key yields the empty default and an empty map; a stored "{}" also parses
            // to an empty map. Malformed JSON prints the trace and returns an empty map too, since
            // map is replaced only on success.
            if (!mapValue.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(mapValue);
                    map = toMap(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }
    }

    // JSONObject 转为 Map
    private static Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<>();
        JSONArray names = jsonObject.names();
        // names() is null for an empty object, so {} yields an empty map.
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                // Non-string JSON values come back as text, e.g. the number 5 becomes "5".
                String value = jsonObject.getString(name);
                map.put(name, value);
            }
        }
        return map;
    }

    // 删除指定的key
    public static void deleteKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    // 清空整个SharedPreferences
    public static void clearSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Removes every key in this file, including maps saved by saveMap.
            editor.clear();
            editor.apply();
        }
    }

    // 获取所有key的List
    public static List<String> getAllKeys(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            // The result includes every key in the file, map entries from saveMap among them.
            Map<String, ?> allEntries = sharedPreferences.getAll();
            List<String> keysList = new ArrayList<>();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                keysList.add(entry.getKey());
            }
            return keysList;
        }
    }

    // 线程池相关方法
    public static synchronized void initThreadPool() {
        if (mExecutorService == null) {
            // Five worker threads; the null check under the class lock makes repeated calls reuse
            // the first pool.
            mExecutorService = Executors.newFixedThreadPool(5);
        }
    }

    public static synchronized void submitTask(Runnable task) {
        // Before initThreadPool the task is dropped without error; it is never queued for later.
        if (mExecutorService != null) {
            mExecutorService.submit(task);
        }
    }
}

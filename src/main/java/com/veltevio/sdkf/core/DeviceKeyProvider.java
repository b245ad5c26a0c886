/*
 * A random id made on the first call and kept in the app's preferences, so it names this install.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceKeyProvider {

    public static synchronized String getDeviceKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CRASHEYE_DEVICE", Context.MODE_PRIVATE);
        String key = prefs.getString("DEVICE_KEY", null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            prefs.edit().putString("DEVICE_KEY", key).commit();
        }
        return key;
    }
}

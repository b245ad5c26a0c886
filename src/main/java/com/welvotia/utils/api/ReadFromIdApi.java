/*
 * Chooses the channel id: a non-empty localPId set at runtime overrides the value from config, and
 * both methods return the same result.
 */
package com.welvotia.utils.api;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.utils.ConfigJsonCatchUtil;

public class ReadFromIdApi {
    public static String localPId = null;

    public static String getRealFromId(Context context) {
        if (TextUtils.isEmpty(localPId)) {
            return getConfigFromId(context);
        } else {
            return localPId;
        }
    }

    public static String getConfigFromId(Context context) {
        if (TextUtils.isEmpty(localPId)) {
            return ConfigJsonCatchUtil.getQxFromId(context);
        } else {
            return localPId;
        }
    }
}

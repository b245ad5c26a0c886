/*
 * Privacy-agreement flag stored in preferences under the key "AgreeSecret". The getter re-reads
 * storage on every call, so the static field only mirrors the most recent read or write.
 */
package com.welvotia.common.model;

import android.content.Context;

import com.welvotia.utils.storage.SpUtils;

public class QxClientInfo {

    private static boolean agreeSecret;

    public static boolean isAgreeSecret(Context context) {
        agreeSecret = SpUtils.getBooleanValue(context, "AgreeSecret");
        return agreeSecret;
    }

    public static void setAgreeSecret(Context context, boolean agreeSecret) {
        SpUtils.setBooleanValue(context, "AgreeSecret", agreeSecret);
        QxClientInfo.agreeSecret = agreeSecret;
    }
}

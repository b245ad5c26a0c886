/*
 * Resolves the fromid: a non-empty localPId wins, otherwise the value from
 * ConfigJsonCatchUtil.getQxFromId is used. Both methods apply this same precedence.
 */
package com.welvotia.common.api.module.fromid;

import android.content.Context;
import android.text.TextUtils;

import com.welvotia.utils.ConfigJsonCatchUtil;

/**
 * 获取 fromid，localPId 优先于配置中的 fromid
 *
 */
public class ReadFromIdApi {
    /**
     * Shared, writable static; setting any non-empty value overrides the configured id for every
     * later lookup.
     */
    public static String localPId;

    public static String getRealFromId(Context context) {
        return !TextUtils.isEmpty(localPId) ? localPId : getConfigFromId(context);
    }

    public static String getConfigFromId(Context context) {
        return !TextUtils.isEmpty(localPId) ? localPId : ConfigJsonCatchUtil.getQxFromId(context);
    }
}

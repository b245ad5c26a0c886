package com.welvotia.common.service.advert.config;

import android.content.Context;

/**
 * A stub: every query returns false.
 */
public class AdvertConfig {

    /**
     * 获取广告渠道开关
     * @param context
     * @param channelName
     * @return
     */
    public static boolean getAdvertChannel(Context context,String channelName){
        // Returns false for every channel, so channel gated ad features stay off.
        return false;
    }

    /**
     * 获取金额限制配置
     * @param context
     * @return
     */
    @Deprecated
    public static boolean getMoneyMin(Context context, int amount){
        return false;
    }

}

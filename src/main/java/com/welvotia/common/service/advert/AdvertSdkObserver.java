package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;

/**
 * Receives every event that AdvertSdkObserverImpl broadcasts.
 */
public interface AdvertSdkObserver {
    /**
     * 观察者接受上报数据响应方法
     * @param context 上下文
     * @param eventEnum 事件类型
     * @param bean 事件数据
     */
    public void reportAdvertEvent(Context context, AdvertStatusEnum eventEnum, Object bean);
}

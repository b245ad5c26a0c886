package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;

/**
 * The subject side of the ad event observer pair.
 */
public interface AdvertSdkObserverable {
    /**
     * 注册广告对象
     * @param advertSdkObserver 观察者对象
     */
    public void registerAdvert(AdvertSdkObserver advertSdkObserver);

    /**
     * 删除广告对象
     * @param advertSdkObserver 观察者对象
     */
    public void removeAdvert(AdvertSdkObserver advertSdkObserver);

    /**
     * 广告事件上报
     * @param context 上下文
     * @param eventEnum 广告事件类型
     * @param bean 事件数据
     */
    public void notifyAdvertReport(Context context, AdvertStatusEnum eventEnum, Object bean);
}

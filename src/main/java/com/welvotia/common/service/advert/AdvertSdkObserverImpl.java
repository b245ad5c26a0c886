/*
 * Lazily created singleton that keeps a set of AdvertSdkObserver instances and fans each reported
 * event out to them. registerAdvert and removeAdvert change the set; notifyAdvertReport logs the
 * event name and calls reportAdvertEvent on every registered observer with the same context and
 * data, and reportRegisterEvent sends SDK_REGISTER with null data.
 */
package com.welvotia.common.service.advert;

import android.content.Context;

import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.HashSet;

public class AdvertSdkObserverImpl implements AdvertSdkObserverable {
    private static AdvertSdkObserverImpl advertImpl;
    /**
     * A HashSet, so registering the same observer twice keeps one entry, which is notified once
     * per event.
     */
    private HashSet<AdvertSdkObserver> mSetAdvert = new HashSet<AdvertSdkObserver>();
    private static boolean isAdvertPackage = false;

    public static AdvertSdkObserverImpl getInstance(Context context) {
        if(!isAdvertPackage){
            isAdvertPackage = true;
        }
        if ( advertImpl == null) {
            advertImpl = new AdvertSdkObserverImpl();
        }
        return advertImpl;
    }

    private AdvertSdkObserverImpl() {
        ;
    }

    @Override
    public void registerAdvert(AdvertSdkObserver advertSdkObserver) {
        mSetAdvert.add(advertSdkObserver);
    }

    @Override
    public void removeAdvert(AdvertSdkObserver advertSdkObserver) {
        if(!mSetAdvert.isEmpty()) {
            mSetAdvert.remove(advertSdkObserver);
        }
    }

    public void reportRegisterEvent(Context context) {
        notifyAdvertReport(context,AdvertStatusEnum.SDK_REGISTER,null);
    }

    @Override
    public void notifyAdvertReport(Context context, AdvertStatusEnum eventEnum, Object bean) {
        if(!isAdvertPackage) return;
        if (!mSetAdvert.isEmpty()) {
            LoggerUtil.d("上报事件：" + eventEnum);
            // Observers run synchronously on the caller's thread in HashSet order, which is
            // unspecified.
            for (AdvertSdkObserver advert : mSetAdvert) {
                advert.reportAdvertEvent(context, eventEnum, bean);
            }
        }
    }
}

/*
 * Keeps one lazily created manager that loads an ad service implementation by reflection and
 * forwards calls to it. initAd must run before showAd, because showAd calls the mAdImpl field that
 * initAd fills.
 */
package com.welvotia.common.qxad;

import android.app.Application;
import android.content.Context;

import com.welvotia.common.qxad.impl.AdShowCallBack;
import com.welvotia.common.qxad.impl.QxAdService;

public class QxAdManager {
    QxAdService mAdImpl;
    private static QxAdManager qxAdManager;

    public static QxAdManager getInstance() {
        if (qxAdManager == null) {
            qxAdManager = new QxAdManager();
        }
        return qxAdManager;
    }

    public void initAd(Application application, Context context) {
        mAdImpl = getCommonInterfaceImpl(context);
        mAdImpl.initAd(application, context);
    }

    public void showAd(AdShowCallBack adShowCallBack) {
        mAdImpl.showAd(adShowCallBack);
    }

    public QxAdService getCommonInterfaceImpl(Context context){
        try {
            if (mAdImpl == null) {
                // The implementation is created only once, by class name with its no-argument
                // constructor, and cached in mAdImpl; if any reflection step throws, the trace is
                // printed and the current field value is returned.
                Class<?> adClass = Class.forName("com.welvotia.ad.QxAdApi");
                mAdImpl = (QxAdService) adClass.newInstance();
            }
            return mAdImpl;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mAdImpl;
    }
}

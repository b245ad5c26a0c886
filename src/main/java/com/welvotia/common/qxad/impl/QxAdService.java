/*
 * Contract an ad implementation fulfils: initialise with application and context, show an ad
 * reporting through AdShowCallBack, plus three parameterless operations.
 */
package com.welvotia.common.qxad.impl;

import android.app.Application;
import android.content.Context;

public interface QxAdService {

    public void initAd(Application application, Context context);

    public void CloseAd();

    public void Special();

    public void Personal();

    public void showAd(AdShowCallBack adShowCallBack);
}

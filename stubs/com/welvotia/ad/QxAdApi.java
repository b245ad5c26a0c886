// Stand-in for the ad module com.welvotia.ad.QxAdApi (an ad service): it has no ads, shows nothing and says so through AdShowCallBack.
package com.welvotia.ad;

import android.app.Application;
import android.content.Context;

import com.welvotia.common.qxad.impl.AdShowCallBack;
import com.welvotia.common.qxad.impl.QxAdService;

public class QxAdApi implements QxAdService {
    /** Code of every show: no ad could be filled. */
    public static final int CODE_NO_AD = -1;

    @Override
    public void initAd(Application application, Context context) {
    }

    @Override
    public void CloseAd() {
    }

    @Override
    public void Special() {
    }

    @Override
    public void Personal() {
    }

    @Override
    public void showAd(AdShowCallBack callBack) {
        callBack.adShowMsg(CODE_NO_AD, "no ad to show");
        callBack.adShowFailed(CODE_NO_AD, "no ad to show");
    }
}

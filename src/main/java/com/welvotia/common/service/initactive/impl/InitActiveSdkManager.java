/*
 * Reports SDK activation to the server until a report succeeds, using a persisted "activate" flag.
 * The first getInstance call fixes the activity used for preferences and requests, and later
 * arguments are ignored. sdkActive checks the flag and, if it is not "true", runs the report on
 * the network thread pool. The report's callback sets the flag when the report succeeds.
 */
package com.welvotia.common.service.initactive.impl;

import android.app.Activity;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.api.module.fromid.ReadFromIdApi;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.threadpool.NetWorkThreadManager;

/**
 * sdk激活的主要实现类：未激活时上报一次激活，上报完成后保存激活状态
 */
public class InitActiveSdkManager {
    static String activeRule;
    private static InitActiveSdkManager initSdkManager;
    private static Activity activity;

    public static InitActiveSdkManager getInstance(Activity mActivity) {
        if (initSdkManager == null) {
            initSdkManager = new InitActiveSdkManager();
            activity = mActivity;
            // activeRule joins the package name and the configured from-id directly, with no
            // separator between them.
            activeRule = activity.getPackageName() + ReadFromIdApi.getConfigFromId(mActivity);
        }
        return initSdkManager;
    }

    public void sdkActive() {
        //如果已经激活，则不需要激活
        if (!SpUtils.getStringValue(activity, "activate").equals("true")) {
            sdkActiveReport(activity);
        }

    }

    private void sdkActiveReport(final Activity activity) {
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(activity).sdkActive(new HttpsRequest.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo result) {
                        LoggerUtil.d("api--激活完成，当前请求的包id："
                                + ReadFromIdApi.getRealFromId(activity) + " 返回码:" + result.code, "jhyx_event");
                        LoggerUtil.d("api--激活完成，返回的数据是：" + result);
                        // Only an accepted report (code 0) marks the SDK as activated; after a
                        // failed one the next init reports again.
                        if (result.code == 0) {
                            SpUtils.setStringValue(activity, "activate", "true");
                        }
                    }
                });
            }
        });
    }
}

package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.utils.callback.Callback1;

/**
 * 隐私协议和用户协议，某些SDK是需要回调的
 */
public interface ISecret extends IChannel {
    /**
     * 展示隐私协议
     */
    public void showPrivacy(Activity mainActivity, Callback1 callback);

    /**
     * 展示用户协议
     */
    public void onUserAgreement(Activity mainActivity, Callback1 callback);

}

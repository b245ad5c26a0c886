/*
 * Declares a payment check for an order that reports its outcome through a Callback1.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.callback.Callback1;

/**
 * SDK 对接特殊查询接口
 */
public interface IQXSDK {

    void payCheck(Activity activity, JHOrder jhOrder, Callback1 callback1);

}

/*
 * Declares an initialization entry that receives the Activity, init parameters and the platform
 * callback.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHInitParams;

/**
 * sdk初始化的回调接口
 */
public interface IinitNoPermission {
    public void initNoPermission(Activity activity, JHInitParams info, IPlatformCallback serverBack);
}

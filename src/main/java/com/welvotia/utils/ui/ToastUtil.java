/*
 * A lazily created singleton, with creation synchronized, whose methods pass straight to
 * ToastUtils: init registers the application and showToast displays a message.
 */
package com.welvotia.utils.ui;

import android.app.Application;

import com.hjq.toast.ToastUtils;

public class ToastUtil {
    private static ToastUtil toastUtil;

    public synchronized static ToastUtil getToastUtil(){
        if(toastUtil==null){
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    private ToastUtil(){

    }

    public void showToast(final String msg) {
        ToastUtils.show(msg);
    }


    public void init(Application application){
        ToastUtils.init(application);
    }
}

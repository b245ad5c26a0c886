/*
 * Forwards test events by reflection when a handler can be found. autoTestEvent logs the event,
 * resolves a class by name, looks up a static method that takes a Context and a String, and calls
 * it with the activity stored by setActivity. Any lookup or call failure is only logged.
 */
package com.welvotia.common.service.autotest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvotia.utils.futils.FLoggerUtil;

import java.lang.reflect.Method;

/**
 * 自动化测试管理类，使用反射技术，没有自动化测试模块也不会统计
 * 
 */
public class AutoTestCenter {
    private static Activity mActivity;

	
	

    public static void setActivity(Activity mActivity) {
		AutoTestCenter.mActivity = mActivity;
	}

    public static void autoTestEvent(String event){
        FLoggerUtil.d("commonsdk AutoTestEvent："+event);
        try {
            Class<?> c = null;
            try {
                c = Class.forName("com.welvotia.common.service.autotest.AutoTestCenter");
            } catch (Exception e) {
            }
            if (c == null) {
                return;
            }
            Method m = c.getMethod("", Context.class, String.class);
            // The null receiver means the method must be static; the activity passed is null until
            // setActivity has run.
            m.invoke(null, mActivity, event);
        } catch (Exception e) {
            Log.e("dalvotor", "commonsdk dont neet autotest");
        }
    }
	
	
}

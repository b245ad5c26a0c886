/*
 * Keeps one floating icon window in static fields and creates, repositions and removes it.
 * createLogoWindow builds the params only when none exist yet and hands that same object to the
 * FloatWindow, so drags update the params kept here. Because the params outlive removeLogoWindow,
 * a recreated icon returns to its last spot and the location argument is used only the first time.
 */
package com.welvotia.common.service.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.welvotia.utils.futils.LoggerUtil;

public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private static FloatWindow logoWindow;
    private static Object lock = new Object();
    public static WindowManager.LayoutParams logoWindowParams;
    private static WindowManager mWindowManager;
    private static int windowType;
    private static int mChannalId;
    /**
     * This starts at class-load time, so a call to switchPopupWindow within 500 ms of that is
     * ignored as well.
     */
    private static long lastClickTime = System.currentTimeMillis();

    public static void createLogoWindow(final Activity context, int[] location, int type) {
        windowType = type;
        try {
            LoggerUtil.d(TAG, "createLogoWindow");
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            if (logoWindow == null) {
                logoWindow = new FloatWindow(context);
                logoWindow.setClickable(true);
                if (logoWindowParams == null) {
                    logoWindowParams = new WindowManager.LayoutParams();
                    // This makes a phone-level overlay that lets touches outside it reach the
                    // windows behind and never takes key focus. Because of the gravity below, x
                    // and y count from the screen's top-left corner.
                    logoWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    logoWindowParams.format = PixelFormat.RGBA_8888;
                    logoWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    logoWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                    logoWindowParams.width = FloatWindow.viewWidth;
                    logoWindowParams.height = FloatWindow.viewHeight;
                    logoWindowParams.x = location[0];
                    logoWindowParams.y = location[1];
                }
                logoWindow.setParams(logoWindowParams);
                windowManager.addView(logoWindow, logoWindowParams);
            }
            // The handler runs on the calling thread's looper. After 500 ms it reapplies the
            // stored position through the window, and it does so even when the icon already
            // existed.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int flag = context.getWindow().getAttributes().flags;
                    if (logoWindow != null) {
                        logoWindow.updateInitWindow(logoWindowParams.x, logoWindowParams.y);
                    }
                }
            }, 500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void switchPopupWindow(Activity context) {
        long curTime = System.currentTimeMillis();
        // A call is accepted only when more than 500 ms have passed since the last accepted one,
        // and its time is then recorded. Otherwise the method logs and returns.
        if(curTime - lastClickTime > 500) {
            lastClickTime = curTime;
        }else{
            LoggerUtil.d(TAG,"点击太频繁，改点击无效");
            return;
        }
    }

    public static void removeLogoWindow(Context context) {
        try {
            if (logoWindow != null) {
                WindowManager windowManager = getWindowManager(context.getApplicationContext());
                windowManager.removeView(logoWindow);
                // Nulling the field lets the next createLogoWindow build a new window, and the
                // null check above makes repeat calls do nothing.
                logoWindow = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static WindowManager getWindowManager(Context context) {
        try {
            // This caches whichever WindowManager is fetched first. In practice that is the
            // application context's, since createLogoWindow asks for it before building the
            // FloatWindow.
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mWindowManager;
    }
}

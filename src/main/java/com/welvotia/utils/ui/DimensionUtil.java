/*
 * Converts between dp and pixels using the display density, and formats a size given in kilobytes
 * as K, M or G text.
 */
package com.welvotia.utils.ui;

import android.content.Context;

import java.text.DecimalFormat;

public class DimensionUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
        // and 5 dp give 7.5 + 0.5, which casts to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String convertSize2String(int size){
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 1536 is not below 1024 but is below 1024*1024, so it becomes 1.5 and prints
        // as "1.5M".
        if(size/1024 < 1){
            return size + "K";
        }else if(size/(1024*1024) < 1){
            return df.format(size*1.0/1024) + "M";
        }else if(size/(1024*1024*1024) < 1){
            return df.format(size*1.0/(1024*1024)) + "G";
        }else{
            return df.format(size*1.0*1024/(1024*1024*1024)) + "G";
        }
    }
}

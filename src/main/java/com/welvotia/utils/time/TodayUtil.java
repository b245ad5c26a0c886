/*
 * Decides whether a prompt dismissed with "don't show again today" should stay hidden, by
 * comparing a stored yyyy-MM-dd date with the current local date. isGoMarketCommon reads the date
 * and flag from the private "now_date" preferences and asks isToday. getTime builds a string in
 * the same padded format, so a value it produces compares equal on the same day.
 */
package com.welvotia.utils.time;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvotia.utils.futils.LoggerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TodayUtil {

    /**
     * 判断今天是否已选择不再弹出提示框
     */
    public boolean isGoMarketCommon(Context context){
        // Returns true only when the stored date is today and the ignore flag is set; a missing
        // date reads as "" and a missing flag as false, so first use returns false.
        SharedPreferences sp = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        String goMarketCommonTime = sp.getString("gift_tip_time","");
        Boolean ignore = sp.getBoolean("ignore_gift_tip",false);
        LoggerUtil.d("goodComment-今日不再弹出框状态：" + ignore);
        if(isToday(goMarketCommonTime)){
            LoggerUtil.d("goodComment-时间是今天");
            if(ignore){
                LoggerUtil.d("goodComment-今天已选择不再弹出，且时间是今天");
                //如果选择今日不再弹出框，且存储时间是今天
                return true;
            }else{
                LoggerUtil.d("goodComment-今天没选择不再弹出，且时间是今天");
                return false;
            }
        }else{
            if("".equals(goMarketCommonTime)) {
                LoggerUtil.d("goodComment-当前未获取不再弹出框时间");
            }else{
                LoggerUtil.d("goodComment-时间是昨天");
            }
            return false;
        }
    }

    /**
     * 判断传入的日期（yyyy-MM-dd）是否为今天
     */
    public boolean isToday(String goMarketCommonTime){
        // The match is an exact string comparison, so a stored value must use the same zero
        // padding to count as today.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if(now.equals(goMarketCommonTime)){
            LoggerUtil.d("goodComment-现在是今天");
            return true;
        }else{
            if("".equals(goMarketCommonTime)){
                LoggerUtil.d("goodComment-当前未获取当前时间");
            }else{
                LoggerUtil.d("goodComment-现在不是今天");
            }
            return false;
        }
    }


    public String getTime(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String date = String.format("%04d-%02d-%02d",
                year, month, day);
        LoggerUtil.d("当前时间为：" + date);

        return date;
    }
}

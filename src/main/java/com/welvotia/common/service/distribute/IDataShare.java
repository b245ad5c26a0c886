package com.welvotia.common.service.distribute;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据共享接口，为一些SDK提供参数传递
 */
public interface IDataShare extends IChannel {

    /**
     * 用户数据分享
     *
     * @param context
     * @param info 数据请求参数，不一定需要提供，但是尽量使用
     * @return
     */
    public JSONObject getDataJson(Activity context, String info);

    /**
     * 用户数据分享，Map 形式，某些游戏使用 Map 形式，更方便使用
     *
     * @param context
     * @param info 数据请求参数，不一定需要提供，但是尽量使用
     * @return
     */
    public HashMap<String, String> getDataMap(Activity context, String info);

}

package com.welvotia.common.service.distribute;

import android.content.Context;

/**
 * 在我们的SDK中内部监听不到的接口委托给游戏配置接口
 */
public interface IModuleDistribution {

    /**
     * 在我们的SDK中内部监听不到的接口委托给游戏配置接口
     *
     */
    public void distribution(Context context, String type, Object... data);

}

package com.welvotia.common.service.distribute;

import android.app.Application;
import android.content.Context;

/**
 * Application 事件分发
 */
public interface IApplication extends IChannel {

    /**
     * 使用此方法获取 Application 实例
     *
     * @param app
     */
    void applicationOnCreate(Application app);

    /**
     * 在 attachBaseContext 中进行一些初始化操作
     *
     * @param app
     * @param base
     */
    void attachBaseContext(Application app, Context base);

}

/*
 * Passes messages to optional modules by class name: init keeps each known module class that
 * exists and implements IModuleDistribution, and sendMsg2Module builds a new instance of the named
 * one per message and calls its distribution method. init must run first, or nothing is registered
 * and every message is dropped.
 */
package com.welvotia.common.service.distribute.impl;

import android.content.Context;

import com.welvotia.common.service.distribute.IModuleDistribution;
import com.welvotia.utils.futils.LoggerUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 把SDK内部收到、由其他模块处理的消息分发给该模块。模块是实现了 IModuleDistribution 的类，
 * 以类名登记，按类名反射加载，SDK不直接依赖它。
 */
public class Distributor {
    /**
     * H5模块：游戏壳的Presenter，接收微端游戏链接
     */
    public static final String MODULE_H5 = "com.welrivel.h5client.web.WebContract$Presenter";

    private static final HashMap<String, Class<?>> modules = new HashMap<>();

    /**
     * 加载已知模块；不在包内的模块不登记，发给它的消息被丢弃
     */
    public static void init() {
        for (String name : new String[]{MODULE_H5}) {
            try {
                Class<?> cls = Class.forName(name);
                // A found class that does not implement the interface is skipped without a log
                // line.
                if (IModuleDistribution.class.isAssignableFrom(cls)) {
                    modules.put(name, cls);
                }
            } catch (ClassNotFoundException e) {
                LoggerUtil.d("模块不存在：" + name);
            }
        }
    }

    /**
     * 用context建一个模块对象（构造参数能接收context的传context，其余传null），把消息交给它
     */
    public static void sendMsg2Module(Context context, String module, Object... data) {
        Class<?> cls = modules.get(module);
        if (cls == null) {
            LoggerUtil.d("模块未登记：" + module);
            return;
        }
        try {
            // The first public constructor; a class with none throws here, and the catch below
            // swallows it.
            Constructor<?> constructor = cls.getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Example: Presenter(Activity, View) with an Activity context gets (context,
                // null); with an application context both arguments are null.
                args[i] = types[i].isInstance(context) ? context : null;
            }
            ((IModuleDistribution) constructor.newInstance(args)).distribution(context, module, data);
        } catch (Exception e) {
            // Construction or handling failures are printed and the message is lost.
            e.printStackTrace();
        }
    }
}

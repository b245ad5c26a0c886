package com.welvotia.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers for classes that may be missing at run time.
 */
public class RefInvoke {
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Calls a static method; null when the class or method is missing or the call fails.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(null, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

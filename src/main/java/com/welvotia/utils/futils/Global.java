/*
 * Holds the fixed string tags that label log output from game actions, SDK internals, utilities
 * and HTTP code.
 */
package com.welvotia.utils.futils;

public class Global {
    /**
     游戏行为标识
     */
    public final static String OUT_TAG="dalvotor";

    /**
     SDK 内部标识
     */
    public final static String INNER_TAG="qxyx_common";

    /**
     SDK 内部工具标识
     */
    public final static String UTIL_TAG="qxyx_utils";

    /**
     http
     */
    public final static String HTTP_TAG="qxyx_http";


}

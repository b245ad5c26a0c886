/*
 * Result of a recharge flow: a status code (0 success, -1 fail, -2 error) plus a description,
 * printed by toString as a small JSON-like object.
 */
package com.welvotia.common.model;

public class CommonBackChargeInfo {
    public static final int status_success = 0;
    public static final int status_fail = -1;
    public static final int status_error = -2;
    public static final String success = "充值流程完成";
    public static final String fail = "充值流程未完成";
    public int statusCode;
    public String desc;

    @Override
    public String toString() {
        // statusCode is written inside quotes, so 0 appears as "0".
        return "{  \"statusCode\":  \"" + statusCode + "\", \"desc\":\"" + desc
                + "\"}";
    }
}

/*
 * Process-wide mutable static switches, each false until code sets it.
 */
package com.welvotia.common;

public class LocalConfig {
    public static boolean goodCommentSwitch = false;
    public static boolean igonreAntiAddictionLogin = false;
    public static boolean testAd = false;
}

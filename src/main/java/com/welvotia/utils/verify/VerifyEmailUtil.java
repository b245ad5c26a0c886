/*
 * Masks the local part of an email address for display, keeping only its first two and last two
 * characters.
 */
package com.welvotia.utils.verify;

public class VerifyEmailUtil {
    /**
     * 邮箱中间显示星号
     */
    public static String getDisplayEmail(String emailStr) {
        String email = new String(emailStr);
        String name = email.split("@")[0];
        String domain = email.split("@")[1];
        if(name.length() > 4) {
            String head = name.substring(0,2);
            String tail = name.substring(name.length()-2,name.length());
            email = head + "*****" + tail + "@" + domain;
        }
        return email;
    }

}

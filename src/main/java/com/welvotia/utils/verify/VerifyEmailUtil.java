package com.welvotia.utils.verify;

public class VerifyEmailUtil {
    /**
     * 邮箱中间显示星号
     */
    public static String getDisplayEmail(String emailStr) {
        String email = new String(emailStr);
        String e1 = email.split("@")[0];
        String e2 = email.split("@")[1];
        if(e1.length() > 4) {
            String e3 = e1.substring(0,2);
            String e4 = e1.substring(e1.length()-2,e1.length());
            email = e3 + "*****" + e4 + "@" + e2;
        }
        return email;
    }

}

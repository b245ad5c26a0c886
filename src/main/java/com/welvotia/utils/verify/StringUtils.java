package com.welvotia.utils.verify;

public class StringUtils {
    /**
     * True for null, "" and strings of blanks only.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

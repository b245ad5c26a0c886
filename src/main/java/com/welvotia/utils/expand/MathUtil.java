/*
 * Decides whether one dotted version string is newer than another by comparing integer segments
 * from left to right. Extra trailing zero segments count as no change, so equal versions return
 * false.
 */
package com.welvotia.utils.expand;

import android.text.TextUtils;

public class MathUtil {
    /**
     * 比较版本号，相等返回false，备注：（3.1.2与3.1.2.0返回的为false）
     *
     * @param newVersion 新版本号
     * @param oldVersion 旧版本号
     * @return 布尔
     */
    public static boolean compareVersions(String newVersion, String oldVersion) {

        // An empty string on either side counts as not newer, before any splitting.
        if (TextUtils.equals(newVersion, "") || TextUtils.equals(oldVersion, "")) {
            return false;
        }

        // Each segment must parse as an int; a part such as "1a" makes Integer.parseInt throw
        // NumberFormatException out of this method.
        String[] newStrings = newVersion.split("\\.");
        String[] oldStrings = oldVersion.split("\\.");
        if (newStrings.length == oldStrings.length) {
            //版本号长度一样
            for (int index = 0; index < newStrings.length; index++) {
                if (Integer.parseInt(newStrings[index]) > Integer.parseInt(oldStrings[index])) {
                    return true;
                } else if (Integer.parseInt(newStrings[index]) < Integer.parseInt(oldStrings[index])) {
                    return false;
                } else {
                    // An equal final segment means the same version, e.g. 3.1.2 vs 3.1.2 returns
                    // false here; a single segment skips this test but still ends at false below.
                    if (Integer.parseInt(newStrings[index]) == Integer.parseInt(oldStrings[index]) && newStrings.length != 1 && index == newStrings.length - 1) {
                        return false;
                    }
                }

            }

        } else if (newStrings.length > oldStrings.length) {
            //判断最后一位长度不为0的话就返回true
            for (int index = 0; index < oldStrings.length; index++) {
                if (Integer.parseInt(newStrings[index]) > Integer.parseInt(oldStrings[index])) {
                    return true;
                } else if (Integer.parseInt(newStrings[index]) < Integer.parseInt(oldStrings[index])) {
                    return false;
                } else {
                    if (Integer.parseInt(newStrings[index]) == Integer.parseInt(oldStrings[index]) && index == oldStrings.length - 1) {
                        // 只检查旧版本号之后多出来的部分
                        for (index++; index < newStrings.length; index++) {
                            if (Integer.parseInt(newStrings[index]) != 0) {
                                return true;
                            }
                            if (index == newStrings.length - 1) {
                                return false;
                            }
                        }
                        return true;
                    }
                }

            }

        } else {
            //判断最后一位长度不为0的话就返回false

            for (int index = 0; index < newStrings.length; index++) {
                if (Integer.parseInt(newStrings[index]) > Integer.parseInt(oldStrings[index])) {
                    return true;
                } else if (Integer.parseInt(newStrings[index]) < Integer.parseInt(oldStrings[index])) {
                    return false;
                } else {
                    // With a shorter new version, matching all its segments is not newer, e.g. 3.1
                    // vs 3.1.2 gives false, while 3.2 vs 3.1.5 already returned true.
                    if (Integer.parseInt(newStrings[index]) == Integer.parseInt(oldStrings[index]) && newStrings.length != 1 && index == newStrings.length - 1) {
                        return false;
                    }
                }

            }

        }

        // Reached when single-segment versions are equal, such as 3 vs 3.
        return false;
    }

}

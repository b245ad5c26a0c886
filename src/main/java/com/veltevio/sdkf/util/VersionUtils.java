package com.veltevio.sdkf.util;

/**
 * Compares dotted versions part by part as numbers; missing or non-numeric parts count as 0, so
 * "1.0" equals "1.0.0" and "1.10" is newer than "1.9".
 */
public class VersionUtils {
    public static int compare(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

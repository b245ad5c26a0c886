/*
 * Computes MD5 digests as lowercase 32-character hex strings, either from text or by streaming a
 * file's bytes. Failures give null for text and an empty string for files and streams.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Text(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across devices.
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : digest) {
                int i = b & 255;
                // Bytes below 16 get a leading zero so each byte takes exactly two hex digits;
                // 0x0a becomes "0a".
                if (i < 16) {
                    stringBuffer.append("0");
                    stringBuffer.append(Integer.toHexString(i));
                } else {
                    stringBuffer.append(Integer.toHexString(i));
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" for a null or missing file and when hashing throws.
     */
    public static String md5File(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return md5Stream(new FileInputStream(file));
        } catch (Exception e) {
            Logger.error("MD5Helper", e.toString());
            return "";
        }
    }

    public static String md5Stream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            DigestInputStream digestInputStream = new DigestInputStream(inputStream, messageDigest);
            digestInputStream.on(true);
            // The stream is read in 512 KiB chunks; the empty loop body is enough because
            // DigestInputStream updates the digest as bytes pass through.
            byte[] buffer = new byte[524288];
            do {
            } while (digestInputStream.read(buffer) > 0);
            MessageDigest streamDigest = digestInputStream.getMessageDigest();
            BigInteger bigInteger = new BigInteger(1, streamDigest.digest());
            digestInputStream.close();
            // The caller's stream is closed here once hashing succeeds.
            inputStream.close();
            String hex = bigInteger.toString(16);
            // BigInteger drops leading zero digits, so a digest starting with byte 0x00 would
            // print fewer than 32 characters; padding restores them.
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

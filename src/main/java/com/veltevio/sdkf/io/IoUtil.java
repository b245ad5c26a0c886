/*
 * Decompresses the gzip source file into destPath through FileIoUtils.saveStream; an IOException
 * while opening or reading prints its stack trace and gives false.
 */
package com.veltevio.sdkf.io;

import com.veltevio.sdkf.util.FileIoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Turns a gzip-packed plugin archive back into the plain archive.
 */
public class IoUtil {
    public static boolean transform(String sourcePath, String destPath) {
        try {
            return FileIoUtils.saveStream(destPath, new GZIPInputStream(new FileInputStream(sourcePath)));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

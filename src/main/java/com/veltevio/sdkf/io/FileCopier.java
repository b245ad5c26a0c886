/*
 * Passes both files' absolute paths to FileIoUtils.copyFile and returns its boolean unchanged.
 */
package com.veltevio.sdkf.io;

import com.veltevio.sdkf.util.FileIoUtils;

import java.io.File;

/**
 * Copies one file over another.
 */
public class FileCopier {
    public static boolean copy(File source, File dest) {
        return FileIoUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath());
    }
}

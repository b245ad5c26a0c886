/*
 * Zip helpers for the plugin archive: tell a zip file by its "PK\3\4" signature, and extract one
 * entry into a directory under the entry's own name.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExtractUtil {

    public static class Result {
        public boolean success;
    }

    public static boolean isZipFile(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Extracts entryName of zip into destDir; the zip is deleted afterwards when deleteZip is set.
     */
    public static Result extract(File zip, String destDir, String entryName, boolean deleteZip) {
        Result result = new Result();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry != null) {
                result.success = FileIoUtils.saveStream(destDir + entryName, zipFile.getInputStream(entry));
            }
        } catch (Exception e) {
            Logger.error("ExtractUtil", "extract " + entryName + " from " + zip + " failed: " + e);
        }
        if (deleteZip) {
            zip.delete();
        }
        return result;
    }
}

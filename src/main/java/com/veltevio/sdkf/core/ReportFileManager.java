/*
 * Keeps reports that could not be sent as files in the app's reports directory.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class ReportFileManager {

    public boolean save(String report, String fileName) {
        File dir = new File(SdkState.context.getFilesDir(), "crasheye_reports");
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(report.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            Logger.error("[Report] saving " + fileName + " failed: " + e);
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}

/*
 * Keeps reports that could not be sent as files in the app's reports directory.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.util.FileIoUtils;
import com.veltevio.sdkf.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;

public class ReportFileManager {

    public boolean save(String report, String fileName) {
        File file = new File(new File(SdkState.context.getFilesDir(), "crasheye_reports"), fileName);
        try {
            return FileIoUtils.saveStream(file.getAbsolutePath(), new ByteArrayInputStream(report.getBytes("utf-8")));
        } catch (Exception e) {
            Logger.error("[Report] saving " + fileName + " failed: " + e);
            return false;
        }
    }
}

/*
 * Upload urls on the report server: base address from SdkConfig, the report type as path, the
 * app key and the md5 of the bytes that are posted, which the server checks.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.util.Md5Utils;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

public class UrlBuilder {

    public static String buildUrl(ReportType type, String body) {
        return build(type, Md5Utils.md5Text(body));
    }

    public static String buildGzipUrl(ReportType type, byte[] gzipData) {
        return build(type, Md5Utils.md5Stream(new ByteArrayInputStream(gzipData)));
    }

    private static String build(ReportType type, String md5) {
        String appKey = "";
        try {
            appKey = URLEncoder.encode(String.valueOf(SdkState.appKey), "utf-8");
        } catch (Exception e) {
            // utf-8 is always there
        }
        return SdkConfig.getInstance().reportUrl + "/" + type + "?appkey=" + appKey + "&md5=" + md5;
    }
}

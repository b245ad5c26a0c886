/*
 * Sends one report to the server and reports the outcome. send strips the trailing type marker
 * from the report and gzips the rest. It picks a URL from that marker when none is given, then
 * posts through the shared static transport. The filled SendResult goes to
 * CrashReportUtil.listener. On a transport exception it can also save the raw report to a file.
 */
package com.veltevio.sdkf.core;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.SessionReporter;

/**
 * 网络模块，1、发送请求，处理返回的结果，2、处理发送失败的请求
 */
public class NetworkSender extends BaseSender {

    /**
     * Static, so one transport is shared by every NetworkSender.
     */
    private static com.veltevio.sdkf.net.HttpTransport httpClient = new com.veltevio.sdkf.http.DefaultHttpTransport();


    /**
     * Synchronized on the instance, so calls on the same sender run one at a time. Each path below
     * notifies the listener at most once and returns the same SendResult.
     */
    public synchronized SendResult send(String url, String report, boolean isRetry) {

        SendResult response = new SendResult(url, report);

        if (report == null) {
            response.setError(new IllegalArgumentException("null data!"));
            SendListener listener = CrashReportUtil.listener;
            if (listener != null) {
                listener.onResult(response);
            }
            // 接收到空数据，记录异常
            Logger.debug(response.toString());
            return response;
        }

        // 正则表达式: 去除对应格式的字符串
        Matcher m = SdkState.bodyCleanupPattern.matcher(report);
        // Only a marker at the very end is removed, because the pattern is anchored with $. For
        // example, "abc{^1^xyz^42}" becomes "abc", while a marker in the middle stays in the body.
        String body = m.replaceAll("");

        long before = System.currentTimeMillis();
        byte[] gzipData = SessionReporter.gzip(body);
        Logger.debug("[Network] local gzip cost " + (System.currentTimeMillis() - before) + " ms");
        if (url == null) {
            // The type is read from the original report, not from body, because body has already
            // lost its marker. With no marker the type is ReportType.invalid.
            ReportType type = SdkState.parseIdentifier(report);
            if (gzipData == null) {
                url = UrlBuilder.buildUrl(type, body);
            } else {
                url = UrlBuilder.buildGzipUrl(type, gzipData);
            }
        }
        Logger.debug("[Network] Request Url: " + url);
        Logger.debug("[Network] Request body: " + body);

        Map<String, String> headers = new HashMap<String, String>();

        if (gzipData != null) {
            headers.put("Content-Type", "application/x-gzip");
            headers.put("gzip", "true");
        }


        SendListener listener;
        try {
            before = System.currentTimeMillis();
            com.veltevio.sdkf.net.HttpResult httpResponse = httpClient.post(url, headers, gzipData == null ? body.getBytes() : gzipData);
            long end = System.currentTimeMillis();
            Logger.debug("[Network] http cost " + (end - before) + " ms");

            int code = httpResponse.getStatusCode();
            response.setStatusCode(code);
            String content = httpResponse.getBody();
            response.setResponseBody(content);

            // Only codes 400 and above count as failures, with the response text as the error
            // message. Any lower code is marked successful. HTTP error responses are never saved
            // to file.
            if (code >= 400) {
                response.setError(new Exception(content));
                SendListener errorListener = CrashReportUtil.listener;
                if (errorListener != null) {
                    errorListener.onResult(response);
                }
                return response;
            } else {
                response.setSuccess(true);
            }
            listener = CrashReportUtil.listener;
        } catch (Throwable throwable) {
            Logger.error("[Network] Transmitting Error " + throwable.getMessage());

            if (CrashReportUtil.debugEnabled) {
                throwable.printStackTrace();
            }

            response.setError(new Exception(throwable));
            SendListener errorListener = CrashReportUtil.listener;
            if (errorListener != null) {
                errorListener.onResult(response);
            }
            // 发送失败，保存数据
            if (isRetry) {
                Logger.warn("[Network] Couldn't send data, saving...");
                ReportFileManager fileManager = new ReportFileManager();
                // The full report, marker included, is stored, so a later send can still derive
                // its type and URL from it.
                fileManager.save(report, ReportFileName.next());
            }

            return response;
        }

        //通知监听器服务器端返回的结果
        if (listener != null) {
            listener.onResult(response);
        }

        return response;
    }

}

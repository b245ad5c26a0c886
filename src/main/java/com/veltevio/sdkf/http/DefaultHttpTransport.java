/*
 * HttpTransport over HttpURLConnection. An answer of 400 or above is read from the error stream.
 */
package com.veltevio.sdkf.http;

import com.veltevio.sdkf.net.HttpResult;
import com.veltevio.sdkf.net.HttpTransport;
import com.veltevio.sdkf.util.FileIoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpTransport implements HttpTransport {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    @Override
    public HttpResult post(String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Headers are set before getOutputStream, which opens the connection; after that they
            // can no longer change.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // For example, a 200 reads the body from the input stream and a 404 from the error
            // stream, since getInputStream throws for codes of 400 and above.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResult(code, FileIoUtils.readStreamToString(in, "utf-8"));
        } finally {
            // disconnect runs on both success and failure, after the body has been read into a
            // string.
            connection.disconnect();
        }
    }
}

/*
 * The outcome of one send: what was sent where, the HTTP status and body, and the error if the
 * send failed. Successful only when the server answered below 400 and the answer was accepted.
 */
package com.veltevio.sdkf.core;

public class SendResult {
    private final String url;
    private final String report;
    private boolean success = false;
    private int statusCode = -1;
    private String responseBody;
    private Exception error;

    public SendResult(String url, String report) {
        this.url = url;
        this.report = report;
    }

    public boolean isSuccessful() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "SendResult{url=" + url + ", success=" + success + ", statusCode=" + statusCode
                + ", response=" + responseBody + ", error=" + error + ", report=" + report + "}";
    }
}

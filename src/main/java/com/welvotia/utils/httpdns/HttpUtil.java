package com.welvotia.utils.httpdns;

import com.welvotia.utils.futils.LoggerUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP over HttpURLConnection. The blocking calls run on the caller's thread.
 */
public class HttpUtil {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/** Result of a request: the HTTP status code, or -1 when it failed, and the response text. */
	public interface StringCallback {
		void invoke(int code, String response);
	}

	/** Form POST of the params; returns the response text, or null when the request failed. */
	public static String httpPostForJson(String url, Map<String, String> params) {
		return request("POST", url, formBody(params), "application/x-www-form-urlencoded", "application/json", new int[1]);
	}

	/** Form POST of the params; returns the response text as it is, or null when the request failed. */
	public static String httpPostForStr(String url, Map<String, String> params) {
		return request("POST", url, formBody(params), "application/x-www-form-urlencoded", "*/*", new int[1]);
	}

	/** GET; returns the response text, or "" when the request failed. */
	public static String httpGetStr(String url) {
		String result = request("GET", url, null, null, "*/*", new int[1]);
		return result == null ? "" : result;
	}

	/** POST of a JSON text; the callback gets the HTTP code and response, or -1 on failure. */
	public static void sendPostRequest(String url, String json, StringCallback callback) {
		int[] status = new int[1];
		String result = request("POST", url, json, "application/json; charset=UTF-8", "application/json", status);
		callback.invoke(result == null ? -1 : status[0], result);
	}

	/** GET with params (a query string) added to the url; isTxt asks for plain text, else JSON. */
	public static void sendGetRequest(String url, String params, boolean isTxt, StringCallback callback) {
		if (params != null && params.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + params;
		}
		int[] status = new int[1];
		String result = request("GET", url, null, null, isTxt ? "text/plain" : "application/json", status);
		callback.invoke(result == null ? -1 : status[0], result);
	}

	private static String formBody(Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return body.toString();
	}

	/** Returns the body of a 2xx answer, else null; status[0] gets the HTTP status. */
	private static String request(String method, String url, String body, String contentType, String accept,
			int[] status) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", accept);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				byte[] bytes = body.getBytes("UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			status[0] = code;
			if (code < 200 || code >= 300) {
				LoggerUtil.d("http " + method + " " + url + " answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LoggerUtil.d("http " + method + " " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Posts bytes to a url with the given headers and gives back the status and body of the answer.
 */
package com.veltevio.sdkf.net;

import java.io.IOException;
import java.util.Map;

public interface HttpTransport {
    HttpResult post(String url, Map<String, String> headers, byte[] body) throws IOException;
}

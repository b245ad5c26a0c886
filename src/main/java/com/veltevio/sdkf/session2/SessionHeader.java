/*
 * Supplies the fixed marker string that opens every session upload payload.
 */
package com.veltevio.sdkf.session2;

public class SessionHeader {
    public static String buildHeader() {
        return "#{\"api_version\":2}#";
    }
}

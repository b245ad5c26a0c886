/*
 * The kind of the active network: none connected, wifi, mobile, another kind, or NA when it could
 * not be read.
 */
package com.veltevio.sdkf.util;

public enum NetworkType {
    NA, NONE, WIFI, MOBILE, OTHER
}

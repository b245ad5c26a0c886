/*
 * Log levels in the order of android.util.Log's priorities (VERBOSE first).
 */
package com.veltevio.sdkf.core;

public enum LogLevel {
    Verbose, Debug, Info, Warn, Error
}

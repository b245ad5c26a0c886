/*
 * The reporter's log level; SessionReporter.levelOf gives its android.util.Log priority.
 */
package com.veltevio.sdkf.core;

public enum LogLevel {
    Verbose
}

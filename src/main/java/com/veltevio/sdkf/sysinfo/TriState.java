/*
 * Three-valued flag: on, off, or not available.
 */
package com.veltevio.sdkf.sysinfo;

public enum TriState {
        ON,OFF,NA
}

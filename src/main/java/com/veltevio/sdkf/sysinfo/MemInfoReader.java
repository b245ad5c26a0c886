/*
 * Reads /proc/meminfo and extracts total, available, free, buffer and cache sizes in bytes.
 * readMemInfo parses the file fresh on every call and stores the result in a static field.
 * parseMemInfo stops reading once it has enough values, and parseKbValue turns one line's kB
 * figure into bytes. A read or parse error leaves the affected fields at 0 rather than throwing.
 */
package com.veltevio.sdkf.sysinfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemInfoReader {
    /**
     * Holds the latest parse; readMemInfo overwrites it on each call and always reparses instead
     * of reusing it.
     */
    private static MemInfo lastMemInfo = null;

    /**
     * All sizes are in bytes, and 0 means the line was missing or failed to parse.
     */
    public static class MemInfo {
        public long memTotal = 0;
        public long memAvailable = 0;
        public long memFree = 0;
        public long buffers = 0;
        public long cached = 0;

        @Override
        public String toString() {
            return "MemInfo{" +
                    "memTotal=" + memTotal +
                    ", memAvailable=" + memAvailable +
                    ", memFree=" + memFree +
                    ", buffers=" + buffers +
                    ", cached=" + cached +
                    '}';
        }
    }

    public static MemInfo readMemInfo() {
        lastMemInfo = parseMemInfo();
        return lastMemInfo;
    }

    private static MemInfo parseMemInfo() {
        MemInfo meminfo = new MemInfo();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Stops early once MemTotal is nonzero along with either MemAvailable or all of
                // MemFree, Buffers and Cached, the same sets that DeviceInfo.getMemoryInfo uses.
                if(meminfo.memTotal != 0 && (meminfo.memAvailable != 0 || (meminfo.memFree !=0 && meminfo.buffers != 0 && meminfo.cached != 0))){
                    break;
                }
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.startsWith("MemTotal")) {
                    meminfo.memTotal = parseKbValue(line, "MemTotal");
                    continue;
                }
                if (line.startsWith("MemFree")) {
                    meminfo.memFree = parseKbValue(line, "MemFree");
                    continue;
                }
                if (line.startsWith("MemAvailable")) {
                    meminfo.memAvailable = parseKbValue(line, "MemAvailable");
                    continue;
                }
                if (line.startsWith("Buffers")) {
                    meminfo.buffers = parseKbValue(line, "Buffers");
                    continue;
                }
                // startsWith matches only lines that begin with Cached, so a SwapCached line is
                // not taken here.
                if (line.startsWith("Cached")) {
                    meminfo.cached = parseKbValue(line, "Cached");
                    continue;
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return meminfo;
    }

    private static long parseKbValue(String line, String key) {
        long result = 0;
        try {
            // Splits at the first colon followed by whitespace, so "MemTotal:  2048 kB" yields
            // "2048 kB", and the unit is then dropped.
            String[] items = line.split(":\\s+", 2);
            String valueStr = items[1];
            valueStr = valueStr.toLowerCase().replace("kb", "").trim();
            long value = Long.parseLong(valueStr);
            // Shifting left by 10 multiplies by 1024, so 2048 kB becomes 2,097,152 bytes.
            result = (value << 10);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }
}

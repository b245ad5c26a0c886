/*
 * Static helpers that read device facts: memory from the meminfo parser, storage from StatFs, the
 * CPU ABI and ROM labels from system properties, and a summary of selected properties. Property
 * lookups go through SystemProps, whose first call runs getprop and caches the whole table, so
 * every later lookup here is a map read. Most helpers catch their own failures and return null,
 * zeroes or a partial string instead of throwing.
 */
package com.veltevio.sdkf.sysinfo;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.veltevio.sdkf.util.Logger;

import java.io.File;

public final class DeviceInfo {

    /**
     * Property names that getEmulatorProps reports, in this order.
     */
    private static final String[] EMULATOR_PROPS = new String[]{
            "ro.genymotion.version",
            "androVM.vbox_dpi",
            "qemu.sf.fake_camera"};
    /**
     * Number of bytes in 1024^3.
     */
    public static double GIGABYTE = 1073741824.0;

    /**
     * Returns {available, total} in bytes.
     */
    public static long[] getMemoryInfo() {
        MemInfoReader.MemInfo meminfo = MemInfoReader.readMemInfo();
        long available = meminfo.memAvailable;
        // Prefers MemAvailable. When it reads 0, the estimate is MemFree + Buffers + Cached; for
        // example, 100 MB + 20 MB + 300 MB gives 420 MB.
        if(available != 0){
            return new long[]{available, meminfo.memTotal};
        } else {
            long free = meminfo.memFree + meminfo.buffers + meminfo.cached;
            return new long[]{free, meminfo.memTotal};
        }
    }

    /**
     * Returns null for a null context or when any error occurs.
     */
    public static String getCpuAbi(Context context) {
        if (context == null) {
            return null;
        }
        String s = null;
        try {
            String abiList = SystemProps.getProp(context, "ro.product.cpu.abilist");
            String cpuAbi = null;
            // Takes the first entry of the comma-separated list, then falls back to the single ABI
            // property and finally to the os.arch system property.
            if (abiList != null && abiList.length() > 0) {
                String[] split = abiList.split(",");
                if (split != null && split.length > 0) {
                    cpuAbi = split[0];
                }
            }
            if (cpuAbi == null) {
                cpuAbi = SystemProps.getProp(context, "ro.product.cpu.abi");
            }
            if (cpuAbi == null) {
                cpuAbi = System.getProperty("os.arch");
            }
            s = cpuAbi;
        } catch (Throwable error) {
            Logger.error("[Device] Failed to get CPU ABI.");
        }
        return s;
    }

    /**
     * Returns {available, total} bytes of external storage, or {0, 0} when it is not mounted.
     */
    public static long[] getExternalStorageInfo() {
        if (isExternalStorageMounted()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            return getStorageInfo(externalStorageDirectory.getPath());
        } else {
            return new long[]{0, 0};
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            // Any exception while reading the state counts as not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the same {available, total} pair for the data directory.
     */
    public static long[] getDataStorageInfo() {
        File dataDirectory = Environment.getDataDirectory();
        return getStorageInfo(dataDirectory.getPath());
    }

    /**
     * Checks vendor-specific properties in a fixed order and builds the label from the first
     * non-blank one, so a device that exposes two of them gets the earlier label. Some labels
     * append a different property, which may be null and then appears as the text null. When none
     * of them is set, the result is the build fingerprint and rom id joined by a slash.
     */
    public static String getRomName(Context context) {
        String miuiVersion = SystemProps.getProp(context, "ro.miui.ui.version.name");
        if (!isBlank(miuiVersion)) {
            return "XiaoMi/MIUI/" + miuiVersion;
        }

        String emuiVersion = SystemProps.getProp(context, "ro.build.version.emui");
        if (!isBlank(emuiVersion)) {
            return "HuaWei/EMOTION/" + emuiVersion;
        }

        String vibeVersion = SystemProps.getProp(context, "ro.lenovo.series");
        if (!isBlank(vibeVersion)) {
            return "Lenovo/VIBE/" + SystemProps.getProp(context, "ro.build.version.incremental");
        }

        String nubiaVersion = SystemProps.getProp(context, "ro.build.nubia.rom.name");
        if (!isBlank(nubiaVersion)) {
            return "Zte/NUBIA/" + nubiaVersion + "_" + SystemProps.getProp(context, "ro.build.nubia.rom.code");
        }

        String flymeVersion = SystemProps.getProp(context, "ro.meizu.product.model");
        if (!isBlank(flymeVersion)) {
            return "Meizu/FLYME/" + SystemProps.getProp(context, "ro.build.display.id");
        }

        String coloroVersion = SystemProps.getProp(context, "ro.build.version.opporom");
        if (!isBlank(coloroVersion)) {
            return "Oppo/COLOROS/" + coloroVersion;
        }

        String vivoVersion = SystemProps.getProp(context, "ro.vivo.os.build.display.id");
        if(!isBlank(vivoVersion)){
            return "vivo/FUNTOUCH/" + vivoVersion;
        }

        String htcVersion = SystemProps.getProp(context, "ro.aa.romver");
        if (!isBlank(htcVersion)) {
            return "htc/" + htcVersion + "/" + SystemProps.getProp(context, "ro.build.description");
        }

        String tclVersion = SystemProps.getProp(context, "ro.lewa.version");
        if (!isBlank(tclVersion)) {
            return "tcl/" + tclVersion + "/" + SystemProps.getProp(context, "ro.build.display.id");
        }

        String amigoVersion = SystemProps.getProp(context, "ro.gn.gnromvernumber");
        if (!isBlank(amigoVersion)) {
            return "amigo/" + amigoVersion + "/" + SystemProps.getProp(context, "ro.build.display.id");
        }

        String didoVersion = SystemProps.getProp(context, "ro.build.tyd.kbstyle_version");
        if (!isBlank(didoVersion)) {
            return "dido/" + didoVersion;
        }

        return SystemProps.getProp(context, "ro.build.fingerprint") + "/" + SystemProps.getProp(context, "ro.build.rom.id");
    }

    public static String getDeviceId(Context context) {

        return null;
    }

    public static String getSubscriberId(Context context) {

        return null;
    }

    public static String getMacAddress(Context context) {

        return null;
    }

    /**
     * The tag getters read the build's system properties; each gives null when the property is not
     * there (the imei and mac tags give what getDeviceId and getMacAddress give).
     */
    public static String getSdkVersionTag(Context context) {
        return SystemProps.getProp(context, "ro.build.version.sdk");
    }

    public static String getManufacturerTag(Context context) {
        return SystemProps.getProp(context, "ro.product.manufacturer");
    }

    public static String getModelTag(Context context) {
        return SystemProps.getProp(context, "ro.product.model");
    }

    public static String getOsTag(Context context) {
        return SystemProps.getProp(context, "ro.build.version.release");
    }

    public static String getImeiTag(Context context) {
        return getDeviceId(context);
    }

    public static String getMacTag(Context context) {
        return getMacAddress(context);
    }

    /**
     * Builds prop=value pairs separated by semicolons, with NA for missing values, giving a string
     * like a=x;b=NA;c=y. An error partway through returns the pairs built so far.
     */
    public static String getEmulatorProps(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < EMULATOR_PROPS.length; i++) {
                String prop = EMULATOR_PROPS[i];
                String propVal = SystemProps.getProp(context, prop);
                builder.append(prop);
                builder.append("=");
                builder.append(propVal != null ? propVal : "NA");
                if (i < (EMULATOR_PROPS.length -1)) {
                    builder.append(";");
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Block counts are multiplied by the block size in long arithmetic; if StatFs throws, both
     * values stay 0.
     */
    public static long[] getStorageInfo(String path) {
        long availableSize = 0;
        long totalSize = 0;

        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            availableSize = availableBlocks * blockSize;
            totalSize = totalBlocks * blockSize;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new long[]{availableSize, totalSize};
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private static boolean isBlank(String str) {
        return str == null || str.trim().length() <= 0;
    }
}

/*
 * Guesses whether the app runs in an emulator from build properties first and a few emulator-only
 * files second; any single match returns true.
 */
package com.welvotia.utils.device;

import android.os.Build;

import java.io.File;

public class EmulatorUtil {
    /**
     * True when the build properties or files name a known emulator.
     */
    public static boolean emulatorDetectUtilCheck() {
        // String.valueOf turns a null property into "null", so the lower-casing and contains tests
        // below cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        String product = String.valueOf(Build.PRODUCT).toLowerCase();
        // Example: a fingerprint "generic/sdk_gphone_x86/..." matches the first test; the product
        // test matches any product name containing "sdk".
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.contains("sdk") || product.contains("emulator") || product.contains("vbox")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
            return true;
        }
        // Reached only when no build property matched.
        return new File("/dev/qemu_pipe").exists() || new File("/system/bin/nox-prop").exists()
                || new File("/system/bin/microvirtd").exists();
    }
}

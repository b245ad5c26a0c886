package com.welvotia.utils.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCardHelper {
    /**
     * The app's private files directory on external storage (type as for
     * Context.getExternalFilesDir), or the internal files directory when no external storage is
     * mounted.
     */
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        return dir.getAbsolutePath();
    }
}

package com.welvotia.utils.ui;

import android.content.Context;

/**
 * Resource names to ids; 0 when the package has no such resource.
 */
public class ResUtils {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

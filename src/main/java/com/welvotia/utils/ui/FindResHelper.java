package com.welvotia.utils.ui;

import android.content.Context;

/**
 * Finds resource ids by name in the package of the context given to init.
 */
public class FindResHelper {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int RId(String name) {
        return ResUtils.getResId(mContext, "id", name);
    }

    public static int RLayout(String name) {
        return ResUtils.getResId(mContext, "layout", name);
    }
}

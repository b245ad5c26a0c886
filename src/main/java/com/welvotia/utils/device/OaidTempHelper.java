package com.welvotia.utils.device;

import android.content.Context;

import com.welvotia.utils.futils.LoggerUtil;

/**
 * Holder for the MSA OAID library (lib{libName}.so) that OaidUtil uses. Building it loads the
 * library and throws when it cannot be loaded. The MSA identifier SDK that answers with the ids
 * is not part of this build, so getDeviceIds has no provider to ask and reports no id.
 */
public class OaidTempHelper {
    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public OaidTempHelper(AppIdsUpdater listener, String libName) throws Exception {
        try {
            System.loadLibrary(libName);
        } catch (Throwable t) {
            throw new Exception("load lib" + libName + ".so failed", t);
        }
    }

    public void getDeviceIds(Context context, String cert) {
        LoggerUtil.d("no OAID provider, cert length " + (cert == null ? 0 : cert.length()));
    }
}

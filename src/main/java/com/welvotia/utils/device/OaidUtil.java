/*
 * Fetches the device OAID through OaidTempHelper and keeps the latest value in a singleton.
 * mdidSdkApplicationInit must run first: it checks for the bundled dex assets and native libraries
 * and, when they pass, builds the helper with a listener. oaidSdkInit then stores the caller's
 * callback and asks the helper for ids. The listener saves each delivered OAID with setOaid and
 * forwards it to that callback. Without a helper, the callback is answered at once with an empty
 * string.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.os.Build;

import com.welvotia.utils.callback.onOaidCallBack;
import com.welvotia.utils.futils.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @描述: oaid数据获取
 */
public class OaidUtil {
    /**
     * volatile plus the second null check inside the lock let getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile OaidUtil instance;
    private volatile String mOaid = "";
    private volatile String mTouTiaoOaid = "";//头条oaid

    /**
     * Set by oaidSdkInit before the request starts, so the listener can reach it when the result
     * arrives; only the most recent caller is kept.
     */
    onOaidCallBack mOaidCallBack;//返回结果需要


    public static OaidUtil getInstance() {
        if (instance == null) {
            synchronized (OaidUtil.class) {
                if (instance == null) {
                    instance = new OaidUtil();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return "";
    }

    public void setOaid(String mOaid) {
        this.mOaid = mOaid;
    }

    // used by touTiao
    public String getTouTiaoOaid() {
        return mTouTiaoOaid;
    }

    public void setTouTiaoOaid(String mTouTiaoOaid) {
        this.mTouTiaoOaid = mTouTiaoOaid;
    }

    private boolean oaidInit;
    // 错误码
    public static final int INIT_ERROR_BEGIN = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
    public static final int HELPER_VERSION_CODE = 20230919;
    public static String DEFAULT_ID = "00000000-0000-0000-0000-000000000000";
    public OaidTempHelper oaidTempHelper;


    /**
     * 检测加载Mdid库
     */
    public void mdidSdkApplicationInit(Context context) throws Exception {
        oaidInit = true;
        try {
            // Opening and closing the stream only tests that the asset exists; a missing file
            // raises IOException and marks the check failed.
            context.getAssets().open("39285EFA.dex").close();
        } catch (IOException e) {
            oaidInit = false;
        }
        try {
            context.getAssets().open("A3AEECD8.dex").close();
        } catch (IOException e) {
            oaidInit = false;
        }
        //检测静态注册so文件是否存在
        String nativeLib = context.getApplicationInfo().nativeLibraryDir;
        File file_so_secure = new File(nativeLib, "libsecsdk.so");
        if (file_so_secure.exists()) {
            oaidInit = true;
        } else {
            //检测是否存在动态加载库
            oaidInit = checkSoByDynamic("libsecsdk.so");
        }
        File file_so_gen = new File(nativeLib, "libmsaoaidsec.so");
        if (file_so_gen.exists()) {
            oaidInit = true;
        } else {
            oaidInit = false;
        }

        if (oaidInit) {
            final OaidTempHelper.AppIdsUpdater listener = new OaidTempHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaid) {
                    LoggerUtil.d("sdk获取的oaid：" + oaid);
                    OaidUtil.getInstance().setOaid(oaid);
                    if(mOaidCallBack!=null){
                        mOaidCallBack.onResult(oaid);
                    }
                }
            };
            try {
                oaidTempHelper = new OaidTempHelper(listener, "msaoaidsec");
                oaidInit = true;
            } catch (Exception ex) {
                oaidInit = false;
            }
        }
        if (!oaidInit) {
            LoggerUtil.d("缺少so文件,获取oaid失败");
        }
    }

    /**
     * 初始化MDID操作
     */
    public void oaidSdkInit(Context context, String cert,onOaidCallBack oaidCallBack) {
        mOaidCallBack = oaidCallBack;
        if (oaidTempHelper == null) {
            oaidCallBack.onResult("");
            return;
        }
        oaidTempHelper.getDeviceIds(context, cert);
    }

    /**
     * 检查so文件是否在类加载器的native库目录中
     */
    private boolean checkSoByDynamic(String soName) {
        try {
            ClassLoader classLoader = getClass().getClassLoader();
            Field pathListField = classLoader.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathListObj = pathListField.get(classLoader);
            Field nativeLibraryDirectoriesField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            Object nativeLibraryDirectoriesValue = nativeLibraryDirectoriesField.get(pathListObj);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (File path : (List<File>) nativeLibraryDirectoriesValue) {
                    File file = new File(path.getAbsolutePath() + "/" + soName);
                    if (file.exists()) {
                        return true;
                    }
                }
            } else {
                for (File path : (File[]) nativeLibraryDirectoriesValue) {
                    File file = new File(path.getAbsolutePath() + "/" + soName);
                    if (file.exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without loading on x86 devices: an ABI of "x86_64" contains "x86" and is
     * refused, while "arm64-v8a" goes on to System.loadLibrary. A failed property read or a failed
     * load also gives false.
     */
    public boolean loadLibrary(String name) {
        boolean loaded = true;
        try {
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertyClazz.getMethod("get", String.class, String.class);
            String cpuModel = (String) getMethod.invoke(systemPropertyClazz, "ro.product.cpu.abi", "");
            if (cpuModel.contains("x86")) {
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
        try {
            System.loadLibrary(name);
        } catch (Throwable e) {
            loaded = false;
        }
        return loaded;
    }
}

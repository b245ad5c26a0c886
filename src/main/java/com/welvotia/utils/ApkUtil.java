/*
 * Wraps PackageManager queries and APK file handling around one process-wide instance that keeps
 * the first Context it is given. getApkInfo parses an archive and copies its package name, version
 * name and version code into public fields of that shared instance, so a later call overwrites
 * what an earlier caller read. installApk builds a view intent for the file, records its path
 * under "cacheApkPath" in SpUtils, and deleteLocalApk later reads that key back to remove the
 * file.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.File;
import java.util.List;

public class ApkUtil {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static ApkUtil apkUtil;
    /**
     * Context of the first getInstance caller; every later caller works through it, whatever
     * context they pass.
     */
    Context mContext;

    PackageInfo packageInfo;
    public String packageName;//apk的包名
    public String appName;//apk的应用名
    public String version;//apk版本号
    public int versionCode;//apk版本号


    /**
     * Synchronized so threads racing on the first call get one instance; the context argument is
     * only used on that first call.
     */
    public static synchronized ApkUtil getInstance(Context context) {
        if (apkUtil == null) {
            apkUtil = new ApkUtil(context);
        }
        return apkUtil;
    }

    private ApkUtil(Context context) {
        this.mContext = context;
    }

    //获取apk信息，无法解析时返回null
    public ApkUtil getApkInfo(String apkFilePath) {
        packageInfo = mContext.getPackageManager().getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);
        // An unparseable or missing archive returns null here without clearing packageName,
        // version or versionCode from an earlier call.
        if (packageInfo == null) {
            return null;
        }
        try {
            packageName = packageInfo.applicationInfo.packageName;
            version = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            LoggerUtil.d("packageName:" + packageName + "  version:" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    //检查apk是否安装
    public boolean apkInstallCheck(String packageName) {
        // Null or empty names answer false without asking PackageManager.
        if (packageName == null || packageName.isEmpty()){
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages == null || installedPackages.isEmpty()) {
            return false;
        }
        // Linear scan over the returned packages; the first exact, case-sensitive name match
        // returns true.
        for (int i = 0; i < installedPackages.size(); i++) {
            if (packageName.equals(installedPackages.get(i).packageName)) {
                LoggerUtil.d("已安装");
                return true;
            }
        }
        return false;
    }

    //安装apk
    public void installApk(String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        LoggerUtil.d("安装包路径==" + path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri;
            if ((contentUri = reflectFileProvider(mContext,
                    mContext.getPackageName() + ".fileprovider", file)) == null) {
                // Without a content URI the method returns before saving the path or starting the
                // installer.
                return;
            }
            // NEW_TASK is needed because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        // Saved before launching so deleteLocalApk can find the file later; each install
        // overwrites the single stored path.
        SpUtils.setStringValue(mContext, "cacheApkPath", file.getAbsolutePath());
        mContext.startActivity(intent);
    }


    /**
     * Finds FileProvider by class name, AndroidX first and then the support library, so either may
     * be on the classpath; returns null when neither is found, when getUriForFile gives null or
     * when any exception is thrown.
     */
    public static Uri reflectFileProvider(Context context, String authority,
                                   File file) {
        Uri contentUri = null; //内容提供者路径
        Class fileProvider = null;
        try {
            fileProvider = Class.forName("androidx.core.content.FileProvider");
        } catch (Exception e) {
        }
        if (fileProvider == null) {
            try {
                fileProvider = Class
                        .forName("android.support.v4.content.FileProvider");
            } catch (Exception e) {
            }
        }
        if (fileProvider == null) {

            return null;
        }
        try {
            contentUri = (Uri) RefInvoke.invokeStaticMethod(fileProvider
                            .getName(), "getUriForFile",
                    new Class[]{Context.class,
                            String.class,
                            File.class},
                    new Object[]{context,
                            authority,
                            file});
            fileProvider.getDeclaredMethod(
                    "getUriForFile",
                    new Class[]{Context.class,
                            String.class,
                            File.class}
            );
            if (contentUri == null) {
                LoggerUtil.d("更新无安装文件");
                return null;
            }
            return contentUri;
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.d("更新安装异常：" + e.getMessage());
            return null;
        }
    }

    public void openApk(String packageName)
    {
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // then nothing is opened.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void deleteLocalApk(String packageName) {
        // packageName only gates the call; the file removed is the one stored under "cacheApkPath"
        // by installApk.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        File file = new File(SpUtils.getStringValue(mContext,"cacheApkPath").toString());
        LoggerUtil.d("删除安装包路径==" + file.getAbsolutePath());
        file.delete();
    }

    public void deleteLocalPathApk(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        LoggerUtil.d("删除安装包路径==" + file.getAbsolutePath());
        file.delete();
    }

    /**
     * apk版本号是否高于当前应用版本号
     */
    private static boolean compare(PackageInfo apkInfo, Context context) {

        if (apkInfo == null) {
            LoggerUtil.d("apkInfo == null");
            return false;
        }
        String localPackage = context.getPackageName();
        // Only an archive for this same package can count as newer, and only with a strictly
        // higher versionCode, e.g. 12 against installed 10 gives true, while 10 against 10 or any
        // other package gives false.
        if (apkInfo.packageName.equals(localPackage)) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(localPackage, 0);
                if (apkInfo.versionCode > packageInfo.versionCode) {
                    LoggerUtil.d("当前apk版本号为低版本");
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        LoggerUtil.d("当前已经是最新版本");
        return false;
    }

    /**
     * Returns this app's versionCode, or 0 when the package lookup fails.
     */
    public static int getLocalVersion(Context context) {
        String localPackage = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(localPackage, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取文件名
     *
     * @param url
     * @throws NullPointerException 如果 {@param url} 为{@code null}将会抛出空指针异常
     */
    public static final String getFileNameForUrl(String url) {
        // An empty string throws the same NullPointerException as null.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is null");
        }
        // Keeps everything after the last slash, e.g. "a/b/game.apk" gives "game.apk"; with no
        // slash lastIndexOf is -1, so the whole string comes back, and a query such as "b.apk?v=1"
        // stays attached.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}

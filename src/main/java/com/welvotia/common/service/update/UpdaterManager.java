/*
 * Decides whether to offer an app update and carries it out. update() compares the installed
 * version with a cached APK, whose path is kept in SharedPreferences, and with the online version.
 * It then shows an UpdateDialog whose confirm button installs the cached file or starts a
 * DownLoader. The download listener stores the finished path and installs it, or clears the stored
 * path on failure. One shared instance is rebound to the latest activity.
 */
package com.welvotia.common.service.update;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.welvotia.common.service.update.view.UpdateDialog;
import com.welvotia.utils.ApkUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.device.SDCardHelper;
import com.welvotia.utils.expand.MathUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.ToastUtil;

import java.io.File;

public class UpdaterManager {
    DownLoader downLoader;
    UpdateDialog dialog;
    /**
     * Passed to DownLoader as the file name, but because an APK path is also set, DownLoader
     * writes to that path instead.
     */
    private static String APK_NAME = "game";
    /**
     * SharedPreferences key holding the path of the last downloaded APK.
     */
    String KEY_CACHE_APK_PATH = "KEY_CACHE_APK_PATH";
    boolean mForce;

    private static UpdaterManager manager;
    Activity mActivity;


    private UpdaterManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The shared instance always takes the activity from the latest call.
     */
    public static UpdaterManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new UpdaterManager(activity);
        }
        manager.mActivity = activity;
        return manager;
    }

    /**
     * 检查更新
     *
     * @param update_level   1 普通更新，2 强制更新
     * @param newVersionName 在线版本
     * @param url            下载地址
     * @param summary        更新说明
     */
    public void update(int update_level, String newVersionName, String url, String summary) {
        String versionName = ManifestUtil.getVersionName(mActivity);
        String apkPath = getCacheApkPath();
        //查询缓存的 apk

        ApkUtil apkUtil = ApkUtil.getInstance(mActivity);
        ApkUtil info = apkUtil.getApkInfo(apkPath);
        //有缓存
        if (info != null) {
            //缓存版本高于当前版本且与在线版本一致时弹窗安装，否则删除缓存
            if (MathUtil.compareVersions(info.version, versionName) && newVersionName.equals(info.version)) {
                // Any level other than 1 or 2 shows nothing but still returns without checking for
                // a download.
                if (update_level == 1) {
                    showUpdateDialog(mActivity, summary + "\n最新安装包已下载，可直接安装", false);
                } else if (update_level == 2) {
                    showUpdateDialog(mActivity, summary + "\n最新安装包已下载，可直接安装", true);
                }
                return;
            }
            //缓存无用，删除缓存
            ApkUtil.getInstance(mActivity).deleteLocalPathApk(apkPath);
            // Clearing the stored path keeps the confirm button from trying to install the deleted
            // file.
            setCacheApkPath(null);
        }
        if (MathUtil.compareVersions(newVersionName, ManifestUtil.getVersionName(mActivity))) {
            if (TextUtils.isEmpty(summary)) {
                summary = "更新提示";
            }
            if (update_level == 1) {
                showUpdateDialog(mActivity, summary, url, false);
            }
            if (update_level == 2) {
                showUpdateDialog(mActivity, summary, url, true);
            }
        } else {
            LoggerUtil.d("不需要更新");
        }
    }

    /**
     * 停止任务
     */
    public void stopTask() {
        downLoader.stopUpdate();
    }

    /**
     * No URL is passed, so confirming works only while the cached file exists.
     */
    public UpdateDialog showUpdateDialog(Activity context, String msg, boolean forceUpdate) {
        return showUpdateDialog(context, msg, null, forceUpdate);
    }


    /**
     * show 更新弹窗
     */
    public UpdateDialog showUpdateDialog(Activity context, String msg, String url, boolean forceUpdate) {
        mActivity = context;
        mForce = forceUpdate;
        // Returns an unshown dialog with no message or listener, so callers still get a non-null
        // value.
        if (context == null || context.isFinishing()) {
            return new UpdateDialog(context, forceUpdate);
        }
        UpdateDialog dialog = new UpdateDialog(context, forceUpdate);
        dialog.setUpdateInfo(msg);
        dialog.setCancelable(false);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 is cancel and tag 1 is confirm; any other tag does nothing.
                int tag = (int) v.getTag();
                switch (tag) {
                    case 0://取消
                        dialog.dismiss();
                        break;
                    case 1://确认
                        // A cached file that still exists is installed directly and no download
                        // starts.
                        if (!TextUtils.isEmpty(getCacheApkPath()) && new File(getCacheApkPath()).exists()) {
                            ApkUtil.getInstance(mActivity).installApk(getCacheApkPath());
                        } else {
                            downLoader = new DownLoader.Builder(mActivity)
                                    .setDownloadUrl(url)
                                    .setApkFileName(APK_NAME)
                                    .setNotificationTitle("游戏更新")
                                    .setApkPath(getApkFilePath(mActivity))
                                    .build();
                            // False means an earlier download task is still under way.
                            boolean result = downLoader.download(downloadLisenter);
                            if (result) {
                                ToastUtil.getToastUtil().showToast("开始下载游戏!");
                            } else
                                ToastUtil.getToastUtil().showToast("下载中，请稍等");
                            // In a forced update the dialog stays open so the user cannot skip it.
                            if (!mForce) {
                                dialog.dismiss();
                            }
                        }
                        break;
                }
            }
        });
        // getActivity unwraps any ContextWrapper chain; it receives an Activity here, so it
        // returns that activity.
        if (!getActivity(context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static String getApkFilePath(Activity context) {
        // Fixed file game.apk in the app's private files dir, used as DownLoader's destination.
        return SDCardHelper.getSDCardPrivateFilesDir(context, null) + File.separator + "game.apk";
    }

    DownLoader.DownloadLisenter downloadLisenter = new DownLoader.DownloadLisenter() {
        @Override
        public void onSuccess(String apkPath) {
            // The path is stored before installing so the next update() call can find the cached
            // package.
            setCacheApkPath(apkPath);
            ApkUtil.getInstance(mActivity).getApkInfo(apkPath).installApk(apkPath);
        }

        @Override
        public void onFailed() {
            setCacheApkPath(null);
        }
    };

    public String getCacheApkPath() {
        return SpUtils.getStringValue(mActivity, KEY_CACHE_APK_PATH);
    }

    public void setCacheApkPath(String apkPath) {
        SpUtils.setStringValue(mActivity, KEY_CACHE_APK_PATH, apkPath);
    }

    /**
     * Must be called with the screen so DownLoader unregisters its receivers; the next confirm
     * then builds a new one.
     */
    public void onDestory() {
        if (downLoader != null)
            downLoader.onDestroy();
        downLoader = null;
    }

    private static Activity getActivity(Context context) {
        // Walks base contexts until it reaches an Activity or a context that is not a wrapper, and
        // returns null in the latter case.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }


}

/*
 * Downloads an APK through the system DownloadManager and reports the result to a listener. The
 * Builder writes settings into the shared instance, and download() either enqueues a new request
 * or reuses a still-running task. After an enqueue, startQuery shows the progress dialog and posts
 * a QueryRunnable that calls queryState every 100 ms; queryState sends byte counts to
 * UpdateHandler, which updates the dialog. The completion receiver stops polling and calls
 * onSuccess with the local path, while a failed or vanished task in queryState calls onFailed. The
 * instance, its two receivers and the static dialog live until onDestroy.
 */
package com.welvotia.common.service.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvotia.common.service.update.view.DownloadProgressDialog;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.ui.DialogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class DownLoader {

    /**
     * Set by download(); the completion receiver and removeDownload call it directly, so they rely
     * on download() having run first.
     */
    private DownloadLisenter mDownloadLisenter;

    private String downloadUrl;
    private String apkFilePath;
    private String apkFileName;
    private String apkDirName;
    private String title;

    private DownloadManager mDownloadManager;
    private Activity mActivity;
    /**
     * Zero means nothing has been enqueued yet; download() and startQuery both test for it.
     */
    private long mDownloadId = 0;
    private QueryRunnable mQueryProgressRunnable;
    private boolean hideNotification = false;
    private boolean allowedOverRoaming = false;

    private static DownLoader mUpdater;
    private UpdateHandler mHandler;
    /**
     * Static, so the same dialog is shared across instances until onDestroy dismisses it and sets
     * it to null.
     */
    static DownloadProgressDialog progressDialog;

    /**
     * Both receivers are registered on this activity as soon as the instance exists, so every
     * instance needs onDestroy to unregister them.
     */
    private DownLoader(Activity context) {
        this.mActivity = context;
        initReceiver();
        // Handler() with no looper binds to the constructing thread, so construction must happen
        // on a thread with a looper, such as the main thread.
        mHandler = new UpdateHandler(this);
    }

    /**
     * Lazy singleton: later calls with another activity still get the instance bound to the first
     * one, until onDestroy resets mUpdater.
     */
    public static DownLoader getInstance(Activity context) {
        if (mUpdater == null) {
            mUpdater = new DownLoader(context);
        }
        return mUpdater;
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mActivity.registerReceiver(mDownloadCompleteReceiver, intentFilter);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mActivity.registerReceiver(mDownloadDetailsReceiver, filter);
    }

    private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // The id comes from the broadcast itself, not from mDownloadId.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = mDownloadManager.query(query);

                if (c != null) {
                    // Only a successful completion is handled here; a failed task is picked up by
                    // the queryState polling instead.
                    if (c.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        Uri uri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // Polling is stopped before the listener runs so queryState no longer
                        // reads the finished task.
                        stopQuery();
                        mDownloadLisenter.onSuccess(uri.getPath());
                    }
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mDownloadDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                // Tapping the system notification opens the system downloads list.
                lookDownload();
            }
        }
    };

    public interface DownloadLisenter {
        public void onSuccess(String apkPath);

        public void onFailed();
    }

    /**
     * 开始下载
     */
    public boolean download(DownloadLisenter mDownloadLisenter) {
        // Returns false only when an earlier task is still pending, running or paused, after
        // showing the dialog again; otherwise it enqueues a new request and returns true.
        this.mDownloadLisenter = mDownloadLisenter;
        Objects.requireNonNull(mActivity, "context must not be null");
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new NullPointerException("downloadUrl must not be null");
        }
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(allowedOverRoaming);
        // With no title set, the notification shows apkFilePath instead.
        request.setTitle(TextUtils.isEmpty(title) ? this.apkFilePath : title);
        request.setNotificationVisibility(hideNotification ? DownloadManager.Request.VISIBILITY_HIDDEN : DownloadManager.Request.VISIBILITY_VISIBLE);
        // Destination rules: with neither path nor dir, the file goes in the "files" subfolder of
        // the app's external files dir. A dir name wins over a path. A path alone is used as a
        // direct file URI, which is how UpdaterManager's settings resolve.
        if (TextUtils.isEmpty(this.apkFilePath) && TextUtils.isEmpty(apkDirName)) {
            request.setDestinationInExternalFilesDir(mActivity, "files", apkFileName);
        } else {
            if (!TextUtils.isEmpty(apkDirName)) {
                request.setDestinationInExternalFilesDir(mActivity, apkDirName, apkFileName);
            } else {
                request.setDestinationUri(Uri.fromFile(new File(apkFilePath)));
            }
        }
        // Worked number: a running task has status 2, and 2 & (8 | 16) is 0, so it continues; a
        // successful one has status 8, which gives a nonzero result and leads to a new enqueue.
        if (mDownloadId != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);
            // Only a download still under way is continued; a finished or failed one starts anew.
            if (cursor.moveToFirst() && (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    & (DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED)) == 0) {
                cursor.close();
                LoggerUtil.d("有记录 已有下载任务");
                //继续下载
                if (progressDialog != null)
                    progressDialog.show();
                return false;
            } else {
                cursor.close();
                LoggerUtil.d("downLoadApk:  没有记录 ");
            }
        }
        try {
            // If enqueue throws IllegalArgumentException, mDownloadId keeps its old value and the
            // user is offered the system app-details screen of the downloads provider package.
            mDownloadId = mDownloadManager.enqueue(request);
            startQuery();
        } catch (IllegalArgumentException e) {
            DialogUtil.showDialogView(mActivity, "更新失败,请在设置中开启下载管理", "确定", "取消", new Callback1<String>() {
                @Override
                public void onCallBack(String result) {
                    if (result.equals("确定")) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:com.android.providers.downloads"));
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startActivity(intent);
                        }
                    }
                }
            });
        }

        // Reached both after a successful enqueue and after the enqueue-failure dialog.
        return true;
    }

    private void startQuery() {
        // Without an enqueued id there is nothing to poll, so neither the dialog nor the loop
        // starts.
        if (mDownloadId != 0) {
            displayProgressDialog();
            mQueryProgressRunnable = new QueryRunnable(this);
            mHandler.post(mQueryProgressRunnable);
        }
    }

    /**
     * 停止查询进度
     */
    private void stopQuery() {
        // Clearing the weak reference makes a run that is already executing skip its repost, while
        // removeCallbacks drops the run still queued; both are needed to end the loop.
        mQueryProgressRunnable.mWeakReference.clear();
        mHandler.removeCallbacks(mQueryProgressRunnable);
    }

    private void removeDownload() {
        // Drops the task from DownloadManager, then tells the listener the download failed.
        if (mDownloadManager != null)
            mDownloadManager.remove(mDownloadId);
        mDownloadLisenter.onFailed();
    }

    /**
     * 查询下载进度
     */
    private void queryState() {

        // Called on each poll tick; it reads only the row for the current mDownloadId.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor == null) {
            LoggerUtil.d("下载失败");
            //下载失败
            stopQuery();
            progressDialog.cancel();
            removeDownload();
        } else if (!cursor.moveToFirst()
                || DownloadManager.STATUS_FAILED == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            LoggerUtil.d("下载失败");
            //下载失败
            stopQuery();
            progressDialog.cancel();
            removeDownload();
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else {
            int downloadedBytes, totalBytes;

            downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            Message message = Message.obtain();
            // DownloadManager reports the total size as -1 until it is known, so no progress is
            // sent before then.
            if (totalBytes > 0) {
                // 1001 is the only message code that UpdateHandler handles.
                message.what = 1001;
                message.arg1 = downloadedBytes;
                message.arg2 = totalBytes;
                mHandler.sendMessage(message);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Static, holding only a weak reference, so a queued run does not keep the DownLoader alive.
     */
    private static class QueryRunnable implements Runnable {

        private WeakReference<DownLoader> mWeakReference;

        public QueryRunnable(DownLoader downLoader) {
            mWeakReference = new WeakReference<DownLoader>(downLoader);
        }

        @Override
        public void run() {
            DownLoader downLoader = mWeakReference.get();
            if (downLoader != null) {
                downLoader.queryState();
                // Reposts itself every 100 ms; the loop ends only when stopQuery clears the
                // reference or the DownLoader is collected.
                downLoader.mHandler.postDelayed(downLoader.mQueryProgressRunnable, 100);
            }
        }
    }

    /**
     * 进度弹窗
     */
    private void displayProgressDialog() {
        // Reuses the shared static dialog and only shows it if it is hidden.
        if (progressDialog == null)
            progressDialog = new DownloadProgressDialog(mActivity);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 查看下载
     */
    private void lookDownload() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * 取消下载
     */
    @Deprecated
    public void stopUpdate() {
        // Confirmation is offered only while the progress dialog is visible; confirming cancels
        // the dialog and removes the task, which reports onFailed.
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtil.showDialogView(mActivity, "取消当前下载", "确定", "取消", new Callback1<String>() {
                @Override
                public void onCallBack(String result) {
                    if (result.equals("确定")) {
                        progressDialog.cancel();

                        removeDownload();
                    }
                }
            });
        }
    }

    public void onDestroy() {
        // Polling and the progress dialog end with the screen; the next screen gets a new one.
        if (mQueryProgressRunnable != null) {
            stopQuery();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Clearing the singleton makes the next getInstance build a fresh instance on the new
        // activity with newly registered receivers.
        mUpdater = null;
        if (mDownloadCompleteReceiver != null) {
            mActivity.unregisterReceiver(mDownloadCompleteReceiver);
        }
        if (mDownloadDetailsReceiver != null) {
            mActivity.unregisterReceiver(mDownloadDetailsReceiver);
        }
    }

    /**
     * Static, holding a weak reference, so queued messages do not keep the DownLoader alive.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<DownLoader> mWeakReference;

        public UpdateHandler(DownLoader downLoader) {
            mWeakReference = new WeakReference<DownLoader>(downLoader);
        }

        @Override
        public void handleMessage(final Message msg) {
            DownLoader downLoader = mWeakReference.get();
            final int downloadedBytes, totalBytes;
            if (downLoader != null) {
                switch (msg.what) {
                    case 1001:
                        if (progressDialog != null && downLoader != null) {
                            // Integer division gives whole megabytes: 5,767,168 bytes becomes 5,
                            // and anything under 1,048,576 bytes becomes 0.
                            downloadedBytes = msg.arg1 / 1024 / 1024;
                            totalBytes = msg.arg2 / 1024 / 1024;
                            progressDialog.setProgress(downloadedBytes);
                            progressDialog.setMax(totalBytes);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Setters write straight into the shared singleton, so values from an earlier build stay until
     * overwritten; hideNotification and allowedOverRoaming can only be switched on.
     */
    public static class Builder {

        private DownLoader mUpdater;

        public Builder(Activity ac) {
            // getInstance is called while holding the class lock.
            synchronized (DownLoader.class) {
                if (mUpdater == null) {
                    synchronized (DownLoader.class) {
                        mUpdater = DownLoader.getInstance(ac);
                    }
                }
            }
        }

        public Builder setApkPath(String path) {
            mUpdater.apkFilePath = path;
            return this;
        }

        public Builder setApkFileName(String apkName) {
            mUpdater.apkFileName = apkName;
            return this;
        }

        public Builder setApkDir(String dirName) {
            mUpdater.apkDirName = dirName;
            return this;
        }

        /**
         * Returns the builder unchanged.
         */
        public Builder debug() {
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            mUpdater.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setNotificationTitle(String title) {
            mUpdater.title = title;
            return this;
        }

        public Builder hideNotification() {
            mUpdater.hideNotification = true;
            return this;
        }

        public Builder allowedOverRoaming() {
            mUpdater.allowedOverRoaming = true;
            return this;
        }

        public DownLoader build() {
            return mUpdater;
        }
    }

}

/*
 * Downloads an update APK through the system DownloadManager and hands the finished file to the
 * package installer. Calls must come in order: setWeakActivity before build, which fetches the
 * DownloadManager and registers DownloadReceiver for completion broadcasts, and build plus
 * setUpdateUrl before download, which enqueues the request and keeps its id in enqueueId.
 * DownloadReceiver ignores broadcasts for other ids and unregisters itself. On Android 8.0+
 * without install permission it first opens the unknown-sources setting and resumes through an
 * activity-result callback set on NofSDK. installApk then checks that the download succeeded,
 * builds a Uri suited to the API level and starts the installer, while DownloadChangeObserver
 * reads the same enqueueId to log progress.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.game.sdk.NofActivityCallbackAdapter;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateManager {

    /**
     * Holds all download and install state, so one instance tracks one download at a time through
     * enqueueId and apkFile.
     */
    public static class Builder {
        /**
         * Request code for the unknown-sources settings screen, matched again in the
         * activity-result callback before installing.
         */
        private static final int REQUEST_INSTALL_PACKAGES = 0x23C4;
        private DownloadManager downloadManager;
        /**
         * Id returned by enqueue; the receiver, installApk and the observer all compare against or
         * query by it.
         */
        private long enqueueId;
        /**
         * Held weakly so a pending download does not pin the Activity; every use calls get()
         * without a null check.
         */
        private WeakReference<Activity> weakActivity;
        private DownloadReceiver downloadReceiver;
        private String updateUrl;
        /**
         * Destination chosen by download(); the Android 7.0+ install branch builds its content Uri
         * from this field.
         */
        private File apkFile;

        public Builder() {

        }

        private String getApkName(String url) {
            Pattern pattern = Pattern.compile(".*/(.*.apk)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
            return "app.apk";
        }

        public Builder build() {
            // Throws if setWeakActivity was not called first, since weakActivity is still null.
            downloadManager = (DownloadManager) weakActivity.get().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadReceiver = new DownloadReceiver();
            // Registered on the Activity, so the receiver's context is that Activity and can later
            // be cast for startActivityForResult.
            weakActivity.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            return this;
        }

        /**
         * The three checks enforce setUpdateUrl, setWeakActivity and build() before enqueueing;
         * the null receiver check is what catches a skipped build().
         */
        public void download() {
            if (TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("updateUrl 不能为空");
            } else if (weakActivity == null) {
                throw new NullPointerException("需要传入Activity");
            } else if (downloadReceiver == null) {
                throw new RuntimeException("先调用build()方法初始化");
            }
            Uri downloadUrl = Uri.parse(updateUrl);
            String apkName = getApkName(updateUrl);
            // The app's own external Downloads folder, the same place
            // setDestinationInExternalFilesDir writes, so apkFile points at the download's target.
            File apkFolder = weakActivity.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            apkFile = new File(apkFolder, apkName);
            Log.i("nof", "apkFile:" + apkFile);
            // A file left by an earlier run at the same path is removed before the new request
            // writes there.
            if (apkFile.exists()) {
                Log.i("nof", "del old apk");
                apkFile.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
            request.setTitle(CommonFunctionUtils.getAppName(weakActivity.get()));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(weakActivity.get(), Environment.DIRECTORY_DOWNLOADS, apkName);
            request.setMimeType("application/vnd.android.package-archive");
            // The id is stored before any completion broadcast can be matched against it.
            enqueueId = downloadManager.enqueue(request);
            Log.i("nof", "enqueueId:" + enqueueId);
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setWeakActivity(Activity activity) {
            this.weakActivity = new WeakReference<>(activity);
            return this;
        }

        /**
         * Installs only when the broadcast's id equals enqueueId and the query finds a successful
         * download; otherwise it returns without starting anything.
         */
        private void installApk(Context context, Intent intent) {
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            Log.i("nof", "downloadApkId:" + downloadApkId);
            Intent install = new Intent();
            // Needed because the context may be a non-Activity one, and starting an activity from
            // such a context requires a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(Intent.ACTION_VIEW);
            Uri uri = null;
            // The completion broadcast comes for a failed download too: install only a downloaded file.
            File downloaded = downloadApkId == enqueueId ? queryDownloadedApk(context, downloadApkId) : null;
            if (downloaded != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below Android 6.0 the DownloadManager supplies the Uri itself.
                    uri = downloadManager.getUriForDownloadedFile(downloadApkId);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Android 6.0 still accepts a plain file Uri for the installer.
                    uri = Uri.fromFile(downloaded);
                } else {
                    //兼容Android 7.0 的Uri获取
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority must match a FileProvider declared for this package, otherwise
                    // getUriForFile throws.
                    final String fileProviderName = context.getPackageName() + ".nofFileProvider";
                    Log.i("nof", "fileProviderName:" + fileProviderName);
                    uri = FileProvider.getUriForFile(context, fileProviderName, apkFile);
                }
                Log.i("nof", "uri:" + uri);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(install);
            }
        }

        /**
         * Returns the local file of a successful download, or null when the id is -1, no row
         * matches, or the row has no local Uri.
         */
        private File queryDownloadedApk(Context context, long downloadApkId) {
            File targetApkFile = null;
            DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadApkId != -1) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadApkId);
                // Filtering by STATUS_SUCCESSFUL makes a failed download yield no row, so
                // installApk skips it.
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cur = downloader.query(query);
                if (cur != null) {
                    if (cur.moveToFirst() && cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(uriString)) {
                            // COLUMN_LOCAL_URI is a file Uri string; its path becomes the File.
                            targetApkFile = new File(Uri.parse(uriString).getPath());
                        }
                    }
                    cur.close();
                }
            }
            return targetApkFile;
        }

        /**
         * Logs download progress for enqueueId each time the observed content changes; it has no
         * effect on installation.
         */
        public class DownloadChangeObserver extends ContentObserver {

            /**
             * Creates a content observer.
             *
             * @param handler The handler to run {@link #onChange} on, or null if none.
             */
            public DownloadChangeObserver(Handler handler) {
                super(handler);
            }

            /**
             * 当所监听的Uri发生改变时，就会回调此方法
             */
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                updateView();
            }

            /**
             * 查询下载进度
             */
            private void updateView() {
                int downloadedBytes = 0;
                // Kept as float so the ratio below is a fraction, e.g. 512 of 1024 bytes logs 0.5
                // instead of integer 0.
                float totalBytes = 0.0F;
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(enqueueId);
                Cursor c = downloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    downloadedBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
                if (c != null) {
                    c.close();
                }
                Log.i("nof", "has download size:" + downloadedBytes);
                Log.i("nof", "has download:" + (downloadedBytes / totalBytes));
            }
        }

        /**
         * Handles the completion broadcast, then drives the permission check and installation.
         */
        public class DownloadReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Log.i("nof", "receive a download complete info");
                // Another download's broadcast leaves the receiver registered for this one's.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != enqueueId) {
                    return;
                }
                // Unregistered only after its own id arrives, so one build() covers one download.
                context.unregisterReceiver(downloadReceiver);
                // 8.0及以上自动向用户获取安装未知应用权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Only Android 8.0+ requires per-app permission to install unknown apps.
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        // Replaces NofSDK's activity callback so the settings screen's result
                        // reaches this code; a non-OK result shows a toast asking the user to
                        // allow the install.
                        NofSDK.getInstance().setActivityCallback(new NofActivityCallbackAdapter() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                super.onActivityResult(requestCode, resultCode, data);
                                if (requestCode == REQUEST_INSTALL_PACKAGES && resultCode == Activity.RESULT_OK) {
                                    installApk(context, intent);
                                } else {
                                    ToastUtils.toastShow(context, "为了游戏能够正常升级，请允许安装未知来源应用");
                                }
                            }
                        });
                        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())), REQUEST_INSTALL_PACKAGES);
                    } else {
                        // Permission already granted, so install at once.
                        installApk(context, intent);
                    }
                } else {
                    installApk(context, intent);
                }
            }
        }
    }

}

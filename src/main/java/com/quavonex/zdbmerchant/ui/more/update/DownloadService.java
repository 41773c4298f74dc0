/*
 * Downloads an update APK in the background from the static mDownloadURL into one fixed local
 * file, showing progress in an ongoing custom notification. On success it hands the file to the
 * system installer, but only if the file's package name and signatures match the running app.
 * onStartCommand runs its steps in a fixed order: prepare the target file, build the notification,
 * then start the download, because the download callbacks write into the RemoteViews and
 * notification that showNotification creates. Failed downloads are retried up to a bounded count,
 * and onDestroy cancels the transfer and clears the notifications.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.ui.MainActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class DownloadService extends Service {

    /** 下载的APK的地址 **/
    public static String mDownloadURL = "";

    /** xutil下载管理 **/
    private HttpHandler<File> mHttpHandler;

    /** notification通知管理 **/
    private NotificationManager mManager;
    /**
     * Built in showNotification, then updated in place by the download callbacks and re-posted
     * under the id R.layout.update_notifycation.
     */
    private Notification mNotification;
    private RemoteViews mRemoteViews;

    /** 下载apk的本地路径 **/
    private String mLocalPath;

    /**
     * Counts attempts from 1 and is raised before each retry, so with mMaxRetryTimes at 10,
     * onFailure restarts the download while the count is 1 through 10, giving 10 retries after the
     * first attempt.
     */
    private int mRetryTimes = 1;
    private int mMaxRetryTimes = 10;
    /**
     * Time of the last notification refresh, used to throttle progress redraws to about one per
     * second.
     */
    private long mLastUpdateTime = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("tag", "onStartCommand");
        // The local file must exist before downloading; if preparing it failed, the service stops
        // without posting a notification or starting a transfer.
        initLocalPath();
        if (mLocalPath == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        showNotification();
        startDownload();
        // On this path the Service default is returned instead of START_NOT_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initLocalPath() {
        try {
            File dir = null;
            // Uses a zdb folder on external storage when it is mounted, and otherwise a zdb folder
            // in the app cache directory.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory(), "zdb");
            } else {
                dir = new File(getCacheDir(), "zdb");
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "zdbMerchant.apk");
            // Any earlier download at the same path is deleted and a new empty file is created, so
            // each start begins from an empty file; the delete result is only logged.
            if (file != null && file.exists()) {
                boolean res = file.delete();
                Log.e("mytag", "file.delete:" + res);
            }

            file.createNewFile();
            // The canonical path is where the download writes and where installApk reads; any
            // exception while preparing it leaves mLocalPath null, which onStartCommand treats as
            // a reason to stop.
            mLocalPath = file.getCanonicalPath();
        } catch (Exception e) {
            mLocalPath = null;
            Log.e("tag", e.getMessage(), e);
        }
    }

    private void startDownload() {
        mLastUpdateTime = System.currentTimeMillis();
        // On a retry, startDownload is reached again from onFailure, so the earlier handler is
        // cancelled first and only one transfer writes to the file at a time.
        if (mHttpHandler != null) {
            mHttpHandler.cancel(true);
        }
        HttpUtils httpUtil = new HttpUtils();
        // The two false flags are xUtils' autoResume and autoRename, so each attempt writes
        // mLocalPath from scratch rather than continuing a partial file.
        mHttpHandler = httpUtil.download(mDownloadURL, mLocalPath, false,
                false, new RequestCallBack<File>() {

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        long currentTime = System.currentTimeMillis();
                        // A redraw happens only when more than 1000 ms have passed, and
                        // mLastUpdateTime was set when the download started, so the first redraw
                        // comes at least a second in.
                        if (currentTime - mLastUpdateTime > 1000) {
                            mLastUpdateTime = currentTime;
                            // Example: total 5242880 and current 1310720 bytes give process 25, a
                            // bar max of 5120 and progress 1280 in KiB, and a size label of
                            // 1.25M/5.00M. Dividing by 1024 before the int cast keeps the bar
                            // values in int range.
                            long process = 100 * current / total;
                            int max = (int) (total / 1024);
                            int progress = (int) (current / 1024);
                            mRemoteViews.setProgressBar(R.id.update_progress,
                                    max, progress, false);
                            mRemoteViews
                                    .setTextViewText(R.id.download_progress,
                                            process + " %");

                            // 更新文件大小
                            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                            String currentStr = df.format(current * 1.0 / 1024
                                    / 1024);
                            String totalStr = df.format(total * 1.0 / 1024
                                    / 1024);
                            mRemoteViews.setTextViewText(R.id.fileSize,
                                    currentStr + "M/" + totalStr + "M");
                            // RemoteViews changes reach the notification shade only when the
                            // notification is posted again under the same id.
                            mManager.notify(R.layout.update_notifycation,
                                    mNotification);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Removes the progress notification before launching the installer, then
                        // stops the service, which runs onDestroy.
                        mManager.cancel(R.layout.update_notifycation);
                        installApk(new File(mLocalPath));
                        stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        Log.e("mytag", "onFailure :" + error.getMessage()
                                + "  T:" + error);
                        // Retries immediately with no delay; see mRetryTimes for the count.
                        if (mRetryTimes <= mMaxRetryTimes) {
                            mRetryTimes++;
                            startDownload();
                        } else {
                            // Once retries are used up, the progress views are hidden, the failure
                            // hint is shown, and FLAG_NO_CLEAR is replaced by FLAG_AUTO_CANCEL so
                            // the user can dismiss the notice.
                            mRemoteViews.setViewVisibility(
                                    R.id.download_progress, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.update_progress,
                                    View.GONE);
                            mRemoteViews.setViewVisibility(R.id.fileSize,
                                    View.GONE);
                            mRemoteViews.setViewVisibility(R.id.failure_hint,View.VISIBLE);
                            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                            mManager.notify(R.layout.update_notifycation,
                                    mNotification);
                        }
                    }
                });
    }

    private void showNotification() {
        // A second onStartCommand on a live service reaches here again, so any earlier
        // notification is cleared before a new one is built.
        if (mManager != null) {
            mManager.cancel(R.layout.update_notifycation);
        }
        // The layout resource id also serves as the notification id for every notify and cancel
        // call in this class.
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.update_notifycation);
        mNotification.tickerText = getString(R.string.app_name)
                + getString(R.string.download);
        mNotification.contentView = mRemoteViews;
        mNotification.icon = R.drawable.logo;
        // FLAG_NO_CLEAR keeps the notification from being swiped away while the download runs.
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching PendingIntent.
        Intent intent = new Intent(this, MainActivity.class);
        mNotification.contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mManager.notify(R.layout.update_notifycation, mNotification);
    }

    /**
     * 安装APK
     * 
     * @param file
     */
    private void installApk(File file) {
        // The installer is launched only when the file exists and passes the package and signature
        // check; otherwise nothing happens.
        if (file.exists() && isSignedLikeThisApp(file)) {
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than an Activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            startActivity(localIntent);
        }
    }

    /**
     * 校验APK的包名和签名与当前应用一致
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the package name and signing certificates from the downloaded archive without
            // installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
                    PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, has no signatures, or declares a package
            // name other than this app's.
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both the certificates and
            // their order must match the installed app.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws this exception; it is treated as a mismatch, so the installer
            // is not launched.
            Log.e("tag", e.getMessage(), e);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("mytag", "DownloadService onDestroy");
        // Cancels any running transfer and removes every notification this app has posted.
        if (mHttpHandler != null) {
            mHttpHandler.cancel(true);
        }
        if (mManager != null) {
            mManager.cancelAll();
        }
    }

}

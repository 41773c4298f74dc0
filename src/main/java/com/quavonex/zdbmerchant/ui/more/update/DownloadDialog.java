/*
 * Downloads a new APK from the static mDownloadURL, shows progress, retries on failure, and hands
 * the file to the system installer. onCreate picks a local path, deletes any old file and starts a
 * fresh download; later calls to startDownload resume from what is on disk. Three layouts take
 * turns: progress, error with a retry button, and an exit prompt raised by Back. Installation
 * happens only when the downloaded package has this app's name and the same signatures as the
 * installed app.
 */
package com.quavonex.zdbmerchant.ui.more.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.AppManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 下载新版本安装包的dialog
 */
public class DownloadDialog extends AlertDialog {
	/**
	 * Static and shared by all instances; it must be set before the dialog is shown, since
	 * onCreate starts the download at once.
	 */
	public static String mDownloadURL = "";
	private ProgressBar mProgressBar;
	private TextView mDownloadProgress;  //下载进度
	/**
	 * Holds the running download so a new start or Back can cancel it first.
	 */
	private HttpHandler<File> mHttpHandler;
	/**
	 * Set only in onBackPressed: true when Back interrupted a download, so Cancel on the exit
	 * prompt resumes it; false when Back came from the error layout.
	 */
	private boolean mDownloading;
	private String mLocalPath;
	private View mProgressLayout;
	private View mErrorLayout;
	private View mExitLayout;
	private TextView mFileSize;//展示下载文件的大小

	/**
	 * Starting at 1 with a maximum of 10, onFailure retries at counts 1 through 10, giving 10
	 * automatic retries before the error layout appears.
	 */
	private int mRetryTimes = 1;//默认进入即为此值
	private int mMaxRetryTimes = 10;//控制重新下载的次数
	/**
	 * Time of the last progress refresh, used to refresh at most about once a second.
	 */
	private long mLastUpdateTime = 0;
	private Context mContext;

	public DownloadDialog(Context context) {
		super(context);
		mContext=context;
		Log.i("tag","onCreate mDownloadURL:"+mDownloadURL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initLocalPath();
		// The old file is deleted so this first download starts from zero instead of resuming
		// stale data.
		if (mLocalPath != null) {
			new File(mLocalPath).delete();
		}
		startDownload(false);
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_forced, null);
		setContentView(view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		mDownloadProgress = (TextView) view.findViewById(R.id.download_progress);
		mFileSize = (TextView) view.findViewById(R.id.fileSize);

		mProgressLayout = view.findViewById(R.id.download_progress_layout);
		mErrorLayout = view.findViewById(R.id.download_error_layout);
		// A manual retry resets the counter to 0, so this round allows 11 automatic retries, and
		// it resumes from the partial file.
		mErrorLayout.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setVisibility(View.GONE);
						mRetryTimes = 0;
						startDownload(true);
					}
				});

		mExitLayout = view.findViewById(R.id.exit_layout);
		// Exit closes the whole app through AppManager and then the dialog.
		view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppManager.getAppManager().AppExit(mContext);
						dismiss();
					}
				});
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mExitLayout.setVisibility(View.GONE);
						// Cancel leaves the exit prompt: an interrupted download restarts in
						// resume mode, otherwise the error layout comes back.
						if (mDownloading) {
							mProgressLayout.setVisibility(View.VISIBLE);
							startDownload(true);
						} else {
							mErrorLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	private void initLocalPath() {
		try {
			File parentFile;
			// Uses external storage when it is mounted and falls back to the app cache directory
			// otherwise, each under a zdb folder.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				parentFile = new File(Environment.getExternalStorageDirectory(),
						"zdb");
			} else {
				parentFile = new File(mContext.getCacheDir(), "zdb");
			}
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			File installFile = new File(parentFile, "zdb.apk");
			// Creates an empty file if none exists; any failure leaves mLocalPath null, and
			// startDownload then shows the error layout.
			installFile.createNewFile();
			mLocalPath = installFile.getCanonicalPath();
		} catch (Exception e) {
			Log.e("tag", e.getMessage(), e);
		}
	}

	private void startDownload(boolean breakpointDownload) {
		mLastUpdateTime = System.currentTimeMillis();
		// Tries once more to get a path, because onCreate may have failed to get one; without a
		// path the error layout shows and nothing is downloaded.
		if (mLocalPath == null) {
			initLocalPath();
			if (mLocalPath == null) {
				mProgressLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.VISIBLE);
				return;
			}
		}
		//先取消正在进行的下载
		if (mHttpHandler != null) {
			// Cancels any earlier download so two requests never write the same file.
			mHttpHandler.cancel(true);
		}
		HttpUtils httpUtils = new HttpUtils();
		// The resume flag is false only for the first start in onCreate; the false after it keeps
		// the local file name even if the server sends another.
		mHttpHandler = httpUtils.download(
				mDownloadURL, //下载的路徑
				mLocalPath, //保存到本地的路径
				breakpointDownload, //支持断点续传
				false,  //如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						//下载完一个包的数据后此回调方法就执行一次，所以需要控制下时间
						long time = System.currentTimeMillis();
						// Progress arrives once per chunk, so the UI updates only when more than
						// 1000 ms have passed since the last update.
						if (time - mLastUpdateTime > 1000) {//1000为1秒
							mLastUpdateTime = time;
							// Percent is worked out in whole numbers: 500,000 of 2,000,000 bytes
							// gives 25; the bar itself uses kilobytes, so 2,000,000 bytes gives a
							// maximum of 1953.
							long percent = (100 * (current) / (total));
							int all = (int) (total / 1024);
							int done = (int) (current / 1024);
							mProgressBar.setMax(all);
							mProgressBar.setProgress(done);
							mDownloadProgress.setText(percent + " %");

							DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
							// Shows the total in megabytes with two decimals: 5,242,880 bytes is
							// shown as "5.00M".
							String p = decimalFormat.format(total*1.0/1024/1024);//format 返回的是字符串
							mFileSize.setText(p+"M");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// On success the dialog closes and the app is exited through AppManager
						// before the installer is started with the saved file.
						dismiss();
						//直接退出
						AppManager.getAppManager().AppExit(mContext);
						installApk(new File(mLocalPath));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("mytag","onFailure :"+error.getMessage()+"  T:"+error);
						// Each failure restarts in resume mode until the counter passes
						// mMaxRetryTimes; after that the progress layout is replaced by the error
						// layout.
						if (mRetryTimes <= mMaxRetryTimes) {//失败时自动重试10次
							mRetryTimes++;
							startDownload(true);
						} else {
							mProgressLayout.setVisibility(View.GONE);
							mErrorLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	// 安装apk
	private void installApk(File file) {
		// The installer is started only when the file exists and passes the package and signature
		// check; otherwise nothing happens.
		if (file.exists() && hasSameSignature(file)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The system installer must be able to read the package, also from the cache directory.
			file.setReadable(true, false);
			// Makes the file readable by all and its folder searchable by all, so the installer
			// can open it from the cache directory too.
			file.getParentFile().setExecutable(true, false);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	// 安装包必须是本应用且签名与当前安装的一致
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = mContext.getPackageManager();
			// Reads the package name and signatures from the APK file itself; a missing or
			// unparsable archive, no signatures, or another package name all return false.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Signature arrays match only when they have the same length and equal entries in the
			// same order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("tag", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		// Back during a download cancels it and remembers that one was running, so Cancel on the
		// exit prompt can resume it.
		if (mProgressLayout.isShown()) {
			mHttpHandler.cancel(true);
			mProgressLayout.setVisibility(View.GONE);
			mDownloading = true;
		} else if (mErrorLayout.isShown()) {
			mErrorLayout.setVisibility(View.GONE);
			mDownloading = false;
		}
		// Whichever layout was shown, Back always ends on the exit prompt; the dialog itself is
		// not dismissed here.
		mExitLayout.setVisibility(View.VISIBLE);

	}
}

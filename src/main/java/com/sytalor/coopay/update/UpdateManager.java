/*
 * Coordinates the app's self-update. checkUpdate starts a VersionCheckTask, whose result reaches
 * UpdateHandler as a message. The handler may show the update prompt, and its button calls
 * startDownload, which runs a DownloadThread that saves the APK to one fixed file in the external
 * download folder and calls installApk. One shared instance, the static updateInfo and the fields
 * cancelled, dialog, checkingDialog, progressBar and manualCheck form the state these classes
 * share. The context is held weakly and replaced on each getInstance call.
 */
package com.sytalor.coopay.update;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.sytalor.util.Logger;
import com.sytalor.util.NetworkUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.widget.LoadingDialog;
import com.sytalor.widget.NumberProgressBar;
import com.sytalor.widget.alert.CustomAlertBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

	private static String LOG_TAG = "update";

	/**
	 * Download, install and delete all use the same file name, CooBill_updata.apk, in this folder.
	 */
	private String downloadDir;
	/**
	 * Written by VersionCheckTask on its worker thread, then read by the prompt and the download
	 * code.
	 */
	static UpdateInfo updateInfo;
	static UpdateManager instance = null;

	/**
	 * Creates the shared manager lazily; later calls keep it but overwrite manualCheck and the
	 * context, so the latest caller decides toasts and dialog owner.
	 */
	public static UpdateManager getInstance(Context context, boolean isManualCheck) {
		if (instance == null) {
			instance = new UpdateManager(context);
		}
		instance.setManualCheck(isManualCheck);

		instance.setContext(context);
		return instance;
	}

	/**
	 * The what of the messages sent to handler, which UpdateHandler switches on.
	 */
	static final int MSG_NEED_UPDATE = 1;// 检测到新的版本
	static final int MSG_CHECK_FAILED = 2;// 检测版本错误
	static final int MSG_DOWNLOAD_FAILED = 3;// 下载新的版本错误
	static final int MSG_LATEST = 4;// 是最新的版本
	static final int MSG_NO_SDCARD = 6; // 没有安全卡
	static final int MSG_PROGRESS = 7; // 下载进度
	static final int MSG_MAX = 8; // 下载进度条总长度

	/**
	 * Checked by the download loop and DownloadThread to stop early; startDownload resets it.
	 */
	boolean cancelled = false;
	protected LoadingDialog checkingDialog = null;
	/**
	 * Only the download progress dialog from startDownload is stored here; the prompt from
	 * showUpdateDialog is not.
	 */
	protected AlertDialog dialog = null;

	protected NumberProgressBar progressBar = null;

	WeakReference<Context> contextRef = null;

	/**
	 * When true, checkUpdate shows a checking dialog and the latest or failed results are toasted.
	 */
	boolean manualCheck = false;

	public UpdateManager(Context context) {
		downloadDir = Environment.getExternalStorageDirectory() + "/" + "download";
		File dirFolder = new File(downloadDir);
		if (!dirFolder.exists()) {
			// mkdir creates only the last folder level.
			dirFolder.mkdir();
		}
		if (context != null) {
			contextRef = new WeakReference<>(context);
		}
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * manager, so that thread needs a looper.
	 */
	Handler handler = new UpdateHandler(this);

	final boolean isExternalStorageEnough() {
		boolean ret = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Free space in MiB with integer division, e.g. 100000 blocks × 4096 bytes = 409600000
			// bytes, which gives 390 and passes the check against 50.
			long memory = availCount * blockSize / 1024 / 1024;
			Logger.debug(" checkExternalStorageMem : " + memory);
			if (memory > 50) {
				ret = true;
			}
		}
		return ret;
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable(CooBillApplication.getInstance());
	}

	/**
	 * Returns the installed versionName, or an empty string when it is missing or the lookup
	 * throws.
	 */
	final String getCurrentVersion() {
		String curver = "";
		try {
			curver = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0).versionName;
			if (curver == null || curver.length() <= 0) {
				curver = "";
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception", e);
		}
		return curver;
	}

	final void deleteOldApk() {
		try {
			File file = new File(downloadDir, "CooBill_updata.apk");
			Logger.debug(" to delete last  Apk file :" + file.getAbsolutePath() + " exist？ " + file.exists());
			// delete returns false for an absent file, so a call before any download only logs
			// false.
			boolean deleted = file.delete();
			Logger.debug(" to delete result  :" + deleted);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String downloadApk(String downloadUrl) throws IOException {
		String apkFilePath = null;
		// 判断一下当前手机是否有sd卡，并且有相应的读写权限
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.connect();
			Message msg = new Message();
			msg.what = MSG_MAX;
			// getContentLength gives -1 when the server sends no length; the value becomes the
			// progress bar maximum.
			msg.arg1 = conn.getContentLength();
			handler.sendMessage(msg);
			InputStream is = conn.getInputStream();

			File dirFolder = new File(downloadDir);
			if (!dirFolder.exists()) {
				dirFolder.mkdir();
			}

			File apkFile = new File(downloadDir, "CooBill_updata.apk");
			if (apkFile != null) {
				// FileOutputStream below truncates the file, so leftover content from an earlier
				// download is dropped.
				apkFile.createNewFile();
				apkFile.setWritable(true);
			}
			// Closing bis closes is too; both streams are closed when a read or write fails as well.
			try (FileOutputStream fos = new FileOutputStream(apkFile);
					BufferedInputStream bis = new BufferedInputStream(is)) {
				int ch = -1;
				byte[] buffer = new byte[1024];
				int progress = 0;
				// A cancel ends the loop at the next read, and the bytes of that read are not
				// written.
				while ((ch = bis.read(buffer)) != -1 && cancelled == false) {
					fos.write(buffer, 0, ch);
					progress = progress + ch;
					msg = new Message();
					msg.what = MSG_PROGRESS;
					// Cumulative bytes, e.g. three full reads give 3072; one message is sent per
					// buffer.
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
			}
			apkFilePath = apkFile.getAbsolutePath();
			Logger.debug("downloadApkThread finish " + apkFilePath + " exist？ " + apkFile.exists());
		}
		// Null when storage is not mounted; installApk then logs an error and returns.
		return apkFilePath;
	}

	/**
	 * Without a network it does nothing, so no message and no dialog follow. For a manual check,
	 * any earlier checking dialog is replaced so that only one is shown.
	 */
	public synchronized void checkUpdate() {
		if (isNetworkAvailable()) {
			if (this.manualCheck) {
				if (checkingDialog != null) {
					checkingDialog.cancel();
					checkingDialog = null;
				}
				checkingDialog = new LoadingDialog(contextRef.get(), "", null);
				checkingDialog.show();
			}

			new Thread(new VersionCheckTask(this)).start();
		}
	}

	/**
	 * checkCode 2 gives a dismissable prompt with a later button; any other code leaves only the
	 * update button.
	 */
	protected void showUpdateDialog(int checkCode) {
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setCancelable(false);
		builder.setTitle(R.string.app_update);
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton(contextRef.get().getString(R.string.update_now), new UpdateNowListener(this));
		if (checkCode == 2) {
			builder.setCancelable(true);
			builder.setNegativeButton(contextRef.get().getString(R.string.update_later), new CancelListener(this));
		}
		builder.show();
	}

	public void setContext(Context context) {
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}

		if (context != null) {
			contextRef = new WeakReference<Context>(context);
		}
	}

	public void setManualCheck(boolean isManualCheck) {
		this.manualCheck = isManualCheck;
	}

	public AlertDialog.Builder createDialogBuilder() {
		return new CustomAlertBuilder(contextRef.get());
	}

	/**
	 * The path only passes the null or empty check; the fixed download file is what gets opened,
	 * and only if it exists and isSignedAsCurrentApp accepts it.
	 */
	protected void installApk(String downloadedFilePath) {
		if (downloadedFilePath == null || downloadedFilePath.isEmpty()) {
			Logger.error(" installApk Error ");
			return;
		}

		File apkFile = new File(downloadDir, "CooBill_updata.apk");
		Logger.debug("installApk file :" + apkFile.getAbsolutePath() + " exist？ " + apkFile.exists());
		if (!apkFile.exists() || !isSignedAsCurrentApp(apkFile)) {
			Message msg = new Message();
			msg.what = MSG_DOWNLOAD_FAILED;
			handler.sendMessage(msg);
		} else {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 设置启动新的task
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行的数据类型
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
			contextRef.get().startActivity(intent);
		}
	}

	/**
	 * True only when the archive parses, declares this app's package name and has the same
	 * signature set as the installed app; order is ignored and any exception gives false.
	 */
	private boolean isSignedAsCurrentApp(File apkFile) {
		try {
			Context context = contextRef.get();
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null || current.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(current.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception", e);
			return false;
		}
	}

	protected void startDownload() {

		// Resets cancelled and removes the old file, then creates a fresh progress bar for MSG_MAX
		// and MSG_PROGRESS; the non-cancellable dialog closes through DownloadThread or the
		// failure handler.
		cancelled = false;
		deleteOldApk();
		progressBar = new NumberProgressBar(contextRef.get());
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setCancelable(false);
		builder.setView(progressBar);
		builder.setMessage(contextRef.get().getString(R.string.app_updating));
		dialog = builder.create();
		dialog.show();
		new DownloadThread(this).start();
	}

	/**
	 * Starts the store app's activity first; if that throws, it opens the given page URL with a
	 * view intent instead.
	 */
	public void openGooglePlay(String googlePage) {
		try {
			Logger.debug("moveToGooglePlay   >>>>>> ");
			Intent i = new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS");
			ComponentName name = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
			i.setComponent(name);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (contextRef != null && contextRef.get() != null) {
				contextRef.get().startActivity(i);
			} else {
				Logger.error("moveToGooglePlay  <<<<<< mContext can not call startActivity");
			}
		} catch (Exception e) {
			openGooglePage(googlePage);
			e.printStackTrace();
		}
	}

	public void openGooglePage(String googlePage) {
		Logger.debug("openGooglePage   >>>>>> ");
		Intent myIntent = new Intent();
		myIntent.setAction(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(googlePage));
		if (contextRef != null && contextRef.get() != null) {
			contextRef.get().startActivity(myIntent);
		}
	}
}

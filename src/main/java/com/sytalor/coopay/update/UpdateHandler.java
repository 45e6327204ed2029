/*
 * Turns messages from the version check and the download into UI work on the looper thread the
 * handler is bound to. Every result except the two progress messages closes the checking dialog.
 * The download-failed and no-SD-card results also close the progress dialog and show a toast,
 * while the latest and check-failed toasts appear only for a manual check. A new version leads to
 * the update prompt, and progress messages drive the manager's progress bar.
 */
package com.sytalor.coopay.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;

class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case UpdateManager.MSG_NEED_UPDATE: { // 检测到新的版本
				if (manager.checkingDialog != null) {
					manager.checkingDialog.dismiss();
				}
				// dialog holds the download progress dialog, so a check that arrives during a
				// running download offers no second prompt.
				if (manager.dialog == null || !manager.dialog.isShowing()) {
					if ("normalVersion".equalsIgnoreCase("googlePlay")) {
						if (msg.arg1 != 2 || (manager.manualCheck && msg.arg1 == 2)) {
							manager.openGooglePlay("https://play.google.com/store/apps/details?id=com.sytalor.coopay");
						}
					} else {
						// arg1 comes from VersionCheckTask: 2 gives a dismissable prompt with a
						// later button, and any other value forces the update.
						manager.showUpdateDialog(msg.arg1);
					}
				}
				break;
			}
			case UpdateManager.MSG_CHECK_FAILED: {//检测更新失败
				if (manager.checkingDialog != null) {
					manager.checkingDialog.dismiss();
				}
				if (manager.manualCheck) {
					ToastUtils.show(manager.contextRef.get(), manager.contextRef.get().getString(R.string.get_version_failed), Toast.LENGTH_LONG);
				}
				break;
			}
			case UpdateManager.MSG_DOWNLOAD_FAILED: { // 下载更新失败
				if (manager.checkingDialog != null) {
					manager.checkingDialog.dismiss();
				}
				if (manager.dialog != null) {
					manager.dialog.dismiss();
				}
				ToastUtils.show(manager.contextRef.get(), manager.contextRef.get().getString(R.string.download_version_failed), 5000);
				// Removes the partial or rejected APK so the next attempt starts with no leftover
				// file.
				manager.deleteOldApk();
				break;
			}
			case UpdateManager.MSG_LATEST: { // 最新版本
				if (manager.checkingDialog != null) {
					manager.checkingDialog.dismiss();
				}
				if (manager.manualCheck) {
					ToastUtils.show(manager.contextRef.get(), manager.contextRef.get().getString(R.string.current_version_latest), Toast.LENGTH_LONG);
				}
				break;
			}
			case UpdateManager.MSG_NO_SDCARD: { // 没有SD卡
				if (manager.checkingDialog != null) {
					manager.checkingDialog.dismiss();
				}
				if (manager.dialog != null) {
					manager.dialog.dismiss();
				}
				ToastUtils.show(manager.contextRef.get(), manager.contextRef.get().getString(R.string.please_insert_sdcard), Toast.LENGTH_LONG);
				break;
			}
			case UpdateManager.MSG_PROGRESS: {//下载进度
				if (manager.progressBar != null) {
					// arg1 is the running byte total, measured against the content length set by
					// MSG_MAX.
					manager.progressBar.setProgress(msg.arg1);
				}
				break;
			}
			case UpdateManager.MSG_MAX: {// 下载进度条最大值
				if (manager.progressBar != null) {
					manager.progressBar.setMax(msg.arg1);
				}
				break;
			}
		}
	}
}

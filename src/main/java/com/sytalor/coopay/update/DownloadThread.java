/*
 * Runs the APK download on a background thread: it downloads from the URL in the shared update
 * info, pauses two seconds, installs, and then closes whichever manager dialogs exist.
 */
package com.sytalor.coopay.update;

import android.os.Message;

class DownloadThread extends Thread {
	final UpdateManager manager;

	DownloadThread(UpdateManager manager) {
		this.manager = manager;
	}

	/**
	 * Every exception, a NullPointerException too, is reported as a failed download.
	 */
	@Override
	public void run() {
		try {
			String apkFileName = manager.downloadApk(UpdateManager.updateInfo.getApkUrl());
			// downloadApk stops reading once cancelled is set, so a possibly partial file is not
			// installed.
			if (manager.cancelled == false) {
				sleep(2000);
				manager.installApk(apkFileName);
			}
			if (manager.checkingDialog != null) {
				manager.checkingDialog.cancel();
			}
			if (manager.dialog != null) {
				manager.dialog.cancel();
			}
		} catch (NullPointerException e1) {
			Message msg = new Message();
			msg.what = UpdateManager.MSG_DOWNLOAD_FAILED;
			manager.handler.sendMessage(msg);
			e1.printStackTrace();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = UpdateManager.MSG_DOWNLOAD_FAILED;
			manager.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
};

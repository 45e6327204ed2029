/*
 * Fetches the update XML from the server URL in resources on a worker thread and stores it in
 * UpdateManager.updateInfo. It then compares that version with the installed one and posts the
 * result to the manager's handler.
 */
package com.sytalor.coopay.update;

import android.os.Message;
import android.text.TextUtils;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts exactly one message: MSG_NEED_UPDATE when newer (arg1 1 if the first number rose, otherwise
 * 2), MSG_LATEST when not newer, MSG_CHECK_FAILED on any exception.
 */
public class VersionCheckTask implements Runnable {

	final UpdateManager manager;

	public VersionCheckTask(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String oldVersion = manager.getCurrentVersion();
			String updateUrl = CooBillApplication.getInstance().getResources().getString(R.string.serverurl);

			URL url = new URL(updateUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			// The parser closes the stream after a whole document; this closes it on a parse error too.
			try (InputStream is = conn.getInputStream()) {
				UpdateManager.updateInfo = UpdateInfoParser.parse(is);
			}

			Message msg = new Message();
			if (UpdateManager.updateInfo == null || UpdateManager.updateInfo.getVersion().equals(oldVersion)) {
				msg.what = UpdateManager.MSG_LATEST;
			}
			String downLoadVersion = UpdateManager.updateInfo.getVersion().trim();
			Logger.debug("downLoadVersion :" + downLoadVersion + " currentVersionCode :" + oldVersion);
			// When both versions are dotted, their parts are compared as ints; otherwise the whole
			// strings are compared as text.
			if (!TextUtils.isEmpty(downLoadVersion) && downLoadVersion.contains(".") && !TextUtils.isEmpty(oldVersion) && oldVersion.contains(".")) {
				String downLoadVerArr[] = downLoadVersion.split("\\.");
				String curVerArr[] = oldVersion.split("\\.");
				// Only the shared leading parts are compared, and the first differing part
				// decides; e.g. 1.3.0 against 1.2.9 gives arg1 2 at i=1, while 2.0 against 1.9
				// gives arg1 1 at i=0.
				for (int i = 0; i < downLoadVerArr.length && i < curVerArr.length; i++) {
					if (Integer.parseInt(downLoadVerArr[i]) > Integer.parseInt(curVerArr[i])) {
						msg.what = UpdateManager.MSG_NEED_UPDATE;
						if (i == 0) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 2;
						}
						break;
					} else if (Integer.parseInt(downLoadVerArr[i]) < Integer.parseInt(curVerArr[i])) {
						msg.what = UpdateManager.MSG_LATEST;
						break;
					}
				}

				// When all shared parts are equal, a longer server version counts as newer (1.2.1
				// against 1.2); otherwise it counts as latest.
				if (msg.what != UpdateManager.MSG_NEED_UPDATE && msg.what != UpdateManager.MSG_LATEST) {
					if (downLoadVerArr.length > curVerArr.length) {
						msg.what = UpdateManager.MSG_NEED_UPDATE;
						msg.arg1 = 2;
					} else {
						msg.what = UpdateManager.MSG_LATEST;
					}
				}
			} else {
				// A case-insensitive text comparison, e.g. "10" against "9" counts as not newer
				// because '1' sorts before '9'; a newer result is treated as arg1 1.
				if (UpdateManager.updateInfo.getVersion().trim().compareToIgnoreCase(oldVersion.trim()) > 0) {
					msg.what = UpdateManager.MSG_NEED_UPDATE;
					msg.arg1 = 1;
				} else {
					msg.what = UpdateManager.MSG_LATEST;
				}
			}
			manager.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = UpdateManager.MSG_CHECK_FAILED;
			manager.handler.sendMessage(msg);
		}

	}
}

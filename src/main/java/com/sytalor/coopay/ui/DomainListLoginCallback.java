/*
 * Handles the result of a login attempt against one server from the activity's pendingNames list,
 * and moves on to the next server when the attempt fails. On success it saves the server, caches
 * the login, marks the application connected, and then either syncs contacts, resets the notified
 * state or, when a reset flag is set, shows the change-password dialog. On result 99 or -2,
 * findNextDomain picks the entry after domainPath. A new RandCodeLoginTask then starts with a
 * fresh instance of this callback, so the list is tried in order until one server succeeds or the
 * list runs out.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytalor.util.Logger;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.MqttLoginListener;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.service.ServiceConstants;
import com.sytalor.format.StringUtils;

import java.util.ArrayList;

class DomainListLoginCallback implements MqttLoginListener {
	final OtherLogInActivity activity;
	
	DomainListLoginCallback(OtherLogInActivity ac) {
		activity = ac;
	}

	/**
	 * Returns the entry after the first one equal to serverName, ignoring case. It returns null
	 * when serverName is the last entry, is not in the list, or the lookup throws, including when
	 * pendingNames is null. Example: for [a, b, c], "B" gives "c" and "c" gives null.
	 */
	private String findNextDomain(String serverName) {
		try {
			for (int i = 0; i < activity.pendingNames.size(); i++) {
				if (activity.pendingNames.get(i).equalsIgnoreCase(serverName)) {
					if (i + 1 < activity.pendingNames.size())
						return activity.pendingNames.get(i + 1);
					else
						return null;
				}
			}
		} catch (Exception e) {
			return null;
		} 
		return null;
	}

	@Override
	public void onLoginResult(MqttLoginResult result, String domainPath) {
		if (result != null) {
			Logger.debug("DomainListLogInResult Result :"
					+ result.getResult());
		}

		if (result != null && result.getResult() == 0) {
			boolean resetFlag = false;
			String msgInfo = result.getMsgInfo();
			// A reset flag of 1 read from a non-empty message info sends the flow to the
			// change-password branch instead of the normal one.
			if (msgInfo != null && !msgInfo.isEmpty()
					&& activity.readResetFlag(msgInfo) == 1) {
				resetFlag = true;
			}

			if (!resetFlag) {
				activity.netService.saveDomainPath(domainPath);
				CooBillClientCacheInfo cache = CooBillApplication
						.getInstance().getCacheInfo();
				// Contacts are resynced when the activity asks for it, when nothing is cached, or
				// when the cached main phone number differs from the returned one, ignoring case.
				// The condition reads the old cache before cacheLoginInfo below replaces it.
				if (activity.isNeedToUpdateContacts()
						|| cache == null
						|| (!cache.getMqttLogInResult().getUserInfo()
								.getMainTelno()
								.equalsIgnoreCase(result.getUserInfo()
										.getMainTelno()))) {
					activity.cacheLoginInfo(result, domainPath,
							activity.passwordField.getText()
									.toString());
					activity.syncContacts();
				} else {
					activity.cacheLoginInfo(result, domainPath,
							activity.passwordField.getText()
									.toString());
					activity.resetNotifiedState();
				}
				CooBillApplication.getInstance().setConnected(true);
			} else {
				// The login is still saved, cached and marked connected, but progress is hidden
				// here because the dialog takes over.
				activity.netService.saveDomainPath(domainPath);
				activity.cacheLoginInfo(result, domainPath,
						activity.passwordField.getText().toString());
				activity.hideProgress();
				CooBillApplication.getInstance().setConnected(true);
				activity.showChangePasswordDialog(result);
			}
		} else if (result != null
				&& (result.getResult() == 99 || result.getResult() == -2)) {
			// try the next server of the list
			String serverName = findNextDomain(domainPath);
			// Null or empty means no server is left after domainPath.
			if (serverName == null || serverName.isEmpty()) {
				activity.hideProgress();
				ToastUtils.showToast(activity, activity
						.getString(R.string.login_failed),
						Toast.LENGTH_LONG);
				return;
			}
			// The running task is cancelled before the shared field is overwritten, so the earlier
			// attempt is not left running unreferenced.
			if (activity.autoLogInTask != null)
				activity.autoLogInTask.cancel(true);
			activity.autoLogInTask = new RandCodeLoginTask(
					activity, new DomainListLoginCallback(activity));
			String username1 = activity.userNameField.getText()
					.toString();
			String flag = ServiceConstants.TYPE_THREE;
			// A user name accepted by isMatch uses TYPE_ONE; any other uses TYPE_THREE.
			if (StringUtils.isMatch(username1)) {
				flag = ServiceConstants.TYPE_ONE;
			} else {
				flag = ServiceConstants.TYPE_THREE;
			}
			// The task runs on the thread pool executor with arguments in the order type flag,
			// user name, password, next server.
			activity.autoLogInTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
							flag,
							username1,
							activity.passwordField.getText()
									.toString(),
							serverName });
		} else {
			// Any other result also schedules a ping again.
			activity.hideProgress();
			CooBillApplication.getInstance().schedulePing();
			ToastUtils.showToast(activity, activity
					.getString(R.string.login_failed), Toast.LENGTH_LONG);
		}
	}
}

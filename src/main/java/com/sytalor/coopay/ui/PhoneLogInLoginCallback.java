/*
 * Handles the result of a phone-number login attempt. Success saves the server, caches the login
 * and marks the application connected, then syncs contacts, resets the notified state, or shows
 * the change-password dialog when a reset flag is set. On result 99 with an IpServiceImpl service,
 * it copies the other server list into pendingNames and retries on the first entry with a TYPE_TWO
 * RandCodeLoginTask. That task reports to a PhoneLogInDomainListCallback. Any other result hides
 * progress, schedules a ping and shows the login-failed toast.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.ip.client.IpServiceImpl;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.MqttLoginListener;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.service.ServiceConstants;

import java.util.ArrayList;

class PhoneLogInLoginCallback implements MqttLoginListener {
	final PhoneLogInActivity activity;
	
	PhoneLogInLoginCallback(PhoneLogInActivity ac) {
		activity = ac;
	}
	
	@Override
	public void onLoginResult(MqttLoginResult result, String domainPath) {
		if (result != null && (result.getResult() == 0)) {
			boolean resetFlag = false;
			String msgInfo = result.getMsgInfo();
			// A reset flag of 1 read from a non-empty message info selects the change-password
			// branch.
			if (msgInfo != null && !msgInfo.isEmpty()
					&& activity.readResetFlag(msgInfo) == 1) {
				resetFlag = true;
			}

			if (false == resetFlag) {
				activity.netService.saveDomainPath(domainPath);
				CooBillClientCacheInfo cache = CooBillApplication
						.getInstance().getCacheInfo();
				// The previous cache is read before cacheLoginInfo overwrites it. A missing cache
				// or a different main phone number, ignoring case, forces a contact sync.
				if (activity.isNeedToUpdateContacts()
						|| cache == null
						|| (!cache.getMqttLogInResult().getUserInfo()
								.getMainTelno()
								.equalsIgnoreCase(result.getUserInfo()
										.getMainTelno()))) {
					activity.cacheLoginInfo(result, domainPath,
							activity.passwordField.getText().toString());
					activity.syncContacts();
				} else {
					activity.cacheLoginInfo(result, domainPath,
							activity.passwordField.getText().toString());
					activity.resetNotifiedState();
				}
				CooBillApplication.getInstance().setConnected(true);
			} else {
				// Progress is hidden here because the change-password dialog follows.
				activity.netService.saveDomainPath(domainPath);
				activity.cacheLoginInfo(result, domainPath,
						activity.passwordField.getText().toString());
				activity.hideProgress();
				CooBillApplication.getInstance().setConnected(true);
				activity.showChangePasswordDialog(result);
			}
		}else if (result != null && result.getResult() == 99) {
			// retry with the other servers in turn
			if (activity.netService instanceof IpServiceImpl) {
				// The old list is cleared and replaced by a copy, so the retry chain walks only
				// this round's servers.
				if (activity.pendingNames != null)
					activity.pendingNames.clear();
				activity.pendingNames = new ArrayList<String>(
						((IpServiceImpl) activity.netService).getOtherServerList());
				// An empty list ends the attempt with the login-failed toast.
				if (activity.pendingNames == null
						|| activity.pendingNames.isEmpty()) {
					activity.hideProgress();
					ToastUtils.showToast(activity, activity
							.getString(R.string.login_failed),
							Toast.LENGTH_LONG);
					return;
				}
				((IpServiceImpl) activity.netService).setOtherServerList((ArrayList<String>)null);
				// The running task is cancelled before the shared field is replaced.
				if (activity.autoLogInTask != null)
					activity.autoLogInTask.cancel(true);
				activity.autoLogInTask = new RandCodeLoginTask(
						activity, new PhoneLogInDomainListCallback(activity));
				
				// user name is "00", the country code and the phone number
				activity.autoLogInTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
								ServiceConstants.TYPE_TWO,
								"00"
										+ activity.countryCodeField.getText()
												.toString()
										+ activity.getPhoneNumber(),
								activity.passwordField.getText().toString(),
								activity.pendingNames.get(0) });
			}
		}else {
			// Failure also schedules a ping again.
			activity.hideProgress();
			CooBillApplication.getInstance().schedulePing();
			ToastUtils.showToast(activity, activity
					.getString(R.string.login_failed), Toast.LENGTH_LONG);
		}
	}
}

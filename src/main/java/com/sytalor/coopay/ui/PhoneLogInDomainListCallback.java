/*
 * Receives each login reply from RandCodeLoginTask and picks one of three paths. Success caches
 * the login and then either asks for a password change or decides whether to sync contacts.
 * Results 99 and -2 retry with the next entry. Anything else gives up with a toast and a scheduled
 * ping. Each retry creates a new instance of this callback, so the activity's pendingNames list
 * and autoLogInTask field are the only state carried between attempts.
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

/**
 * Handles a login reply; on result 99 or -2 it retries the login with the next entry of
 * activity.pendingNames.
 */
class PhoneLogInDomainListCallback implements MqttLoginListener {
    final PhoneLogInActivity activity;

    PhoneLogInDomainListCallback(PhoneLogInActivity activity) {
        this.activity = activity;
    }

    // Returns the entry that follows the given one in the activity's list, or null
    private String getNextValue(String value) {
        // Null is the answer for a value not in the list, for the last entry, and for any
        // exception while reading the list.
        String nextVal = null;
        try {
            for (int i = 0; i < activity.pendingNames.size(); i++) {
                String t = activity.pendingNames.get(i);
                // Matching ignores case and the first match wins: for the list "a", "b", "c" the
                // value "B" gives "c", and "c" gives null.
                if (t.equalsIgnoreCase(value) && i + 1 < activity.pendingNames.size()) {
                    nextVal = activity.pendingNames.get(i + 1);
                    break;
                }
            }
        } catch (Exception e) {
            // A null list or a null entry throws and lands here, so the caller sees null.
            nextVal = null;
        }
        return nextVal;
    }

    @Override
    public void onLoginResult(MqttLoginResult result, String domainPath) {
        if (result != null) {
            Logger.debug("DomainListLogInResult Result :" + result.getResult());
        }
        // Result 0 is success, and each success branch caches the login and sets the connected
        // state.
        if (result != null && result.getResult() == 0) {
            String info = result.getMsgInfo();
            // readResetFlag is only called for non-empty info, and its value 1 leads to the
            // change-password dialog.
            if (info != null && !info.isEmpty() &&
                    activity.readResetFlag(info) == 1) {/*be informed to change password*/
                // The domain path and the login are saved before the dialog opens, so the session
                // is cached even if the user then leaves the password change.
                activity.netService.saveDomainPath(domainPath);
                // The password is read from the field when the reply arrives, so text edited
                // during the request is what gets cached.
                activity.cacheLoginInfo(result, domainPath, activity.passwordField.getText().toString());
                activity.hideProgress();
                CooBillApplication.getInstance().setConnected(true);
                activity.showChangePasswordDialog(result);
            } else {
                activity.netService.saveDomainPath(domainPath);
                CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();
                // This reads the cached phone number before cacheLoginInfo overwrites it. Contacts
                // sync when flagged, when nothing is cached, or when the account changed.
                if (activity.isNeedToUpdateContacts() || cacheInfo == null ||
                        !cacheInfo.getMqttLogInResult().getUserInfo().getMainTelno().
                                equalsIgnoreCase(result.getUserInfo().getMainTelno())) {
                    activity.cacheLoginInfo(result, domainPath, activity.passwordField.getText().toString());
                    activity.syncContacts();
                } else {
                    activity.cacheLoginInfo(result, domainPath, activity.passwordField.getText().toString());
                    activity.resetNotifiedState();
                }
                CooBillApplication.getInstance().setConnected(true);
            }
        } else if (result != null &&
                (result.getResult() == 99
                        || result.getResult() == -2)) {
            // The reply's domainPath locates the current entry, so the order of pendingNames sets
            // the order of retries.
            String otherVal = getNextValue(domainPath);
            if (otherVal != null && !otherVal.isEmpty()) {
                // Only one auto-login task is kept; the previous one is cancelled before its
                // replacement starts.
                if (activity.autoLogInTask != null) {
                    activity.autoLogInTask.cancel(true);
                }
                // A fresh listener keeps the chain going, so each failure moves one entry further
                // down the list.
                activity.autoLogInTask = new RandCodeLoginTask(activity, new PhoneLogInDomainListCallback(activity));
                // The account is "00" + country code + number, for example "44" and "7000000" give
                // "00447000000".
                activity.autoLogInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServiceConstants.TYPE_TWO,
                        "00" + activity.countryCodeField.getText().toString() + activity.getPhoneNumber(),
                        activity.passwordField.getText().toString(), otherVal);
            } else {
                // The list is exhausted or domainPath was not in it; unlike the final branch, no
                // ping is scheduled here.
                activity.hideProgress();
                ToastUtils.show(activity, activity.getString(R.string.login_failed), Toast.LENGTH_LONG);
            }
        } else {
            // Reached for a null result and for every result code other than 0, 99 and -2.
            activity.hideProgress();
            CooBillApplication.getInstance().schedulePing();
            ToastUtils.show(activity, activity.getString(R.string.login_failed), Toast.LENGTH_LONG);
        }
    }
}

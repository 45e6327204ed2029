/*
 * Handles the reply to a login password change for LoginPasswordChgFragment. On success it stores
 * an encoded copy of the new password in the application's cache info and writes that cache info
 * back. The wrong-old-password and wrong-random-code failures get their own messages, and any
 * other outcome gets a generic one. The fragment's inputs are cleared after every outcome.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.util.ToastUtils;
import com.sytalor.common.codec.BytesUtil;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;

public class ChangeLoginPwdResultCallback implements ResultCallback {
	private final LoginPasswordChgFragment fragment;
	
	public ChangeLoginPwdResultCallback(LoginPasswordChgFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		if (rslt != null) {
			MqttLoginResult logInResult = (MqttLoginResult)rslt.getReturnObject("mqttLoginResult");
		    if (logInResult.getResult() == MqttLoginResult.ChangeLogInPwdResult.SUCCESS.toInt()) {
				CooBillClientCacheInfo newCacheInfo = CooBillApplication.getInstance().getCacheInfo();
				// The new password is read here, before clearInputs runs at the end of the method.
				// Moving clearInputs earlier would read the field after it has been cleared.
				byte[] pwdEncrypted = BytesUtil.encode(fragment.newPasswordInput.getText().toString().getBytes());
				// The encoded bytes are turned into text over their full length before being set
				// on the cache info.
				newCacheInfo.setEncryptedPasswrod(StringUtils.toFormattedString(pwdEncrypted, pwdEncrypted.length));
				CooBillApplication.getInstance().setCacheInfo(newCacheInfo);
				ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_changelogpwd_success), 1);
			} else if (logInResult.getResult() == MqttLoginResult.ChangeLogInPwdResult.OLDPWD_ERROR.toInt()) {
				ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_changelogpwd_failed_wrongOldPwd), 1);
			} else if (logInResult.getResult() == MqttLoginResult.ChangeLogInPwdResult.RANDOMCODE_ERROR.toInt()) {
				ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_changelogpwd_failed_RandError), 1);
			} else {
				ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_changelogpwd_failed), 1);
			}
		} else {
			ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_changelogpwd_failed), 1);
		}
        // Runs on every path: success, failure or a null result.
        fragment.clearInputs();
	}
}

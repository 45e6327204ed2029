/*
 * Handles the phone configuration reply for PhoneLogInActivity. On status 0, it opens
 * ForgotPasswordActivity and passes three values: the findPasswordUrl entry from the config map,
 * plus the country code and phone number exactly as typed. Status 1 shows a toast saying the phone
 * does not exist. A null result or any other status shows a toast about the attribution URL error.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.ip.domain.PhoneConfigResult;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class PhoneConfigCallback implements ResultCallback {
    final PhoneLogInActivity activity;

    public PhoneConfigCallback(PhoneLogInActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        if (result != null && result.getStatus() == 0) {
            PhoneConfigResult configResult = (PhoneConfigResult) result.getReturnObject("phoneConfig");
            Intent intent = new Intent(activity, ForgotPasswordActivity.class);
            // The map value is cast to String. A missing key puts a null extra rather than failing
            // here.
            intent.putExtra("findPasswordUrl", (String) configResult.getConfigMap().get("findPasswordUrl"));
            intent.putExtra("countryCode", activity.countryCodeField.getText().toString());
            intent.putExtra("phoneNumber", activity.phoneNumberField.getText().toString());
            activity.startActivity(intent);
        } else if (result != null && result.getStatus() == 1) {
            ToastUtils.show(activity, activity.getString(R.string.phoneNotExist), 5000);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.getPhoneAttributionURLError), 5000);
        }
    }
}

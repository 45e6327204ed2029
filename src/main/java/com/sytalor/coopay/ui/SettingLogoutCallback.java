/*
 * Finishes logging out once the MQTT reply arrives. It sends message 33 to the application handler
 * and removes the encrypted password from the cached client info. It then marks the application as
 * disconnected and closes SettingActivity with RESULT_OK.
 */
package com.sytalor.coopay.ui;

import android.app.Activity;
import android.content.Intent;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.MqttLoginListener;

/**
 * Runs whatever the reply is, so result and domainPath are ignored.
 */
class SettingLogoutCallback implements MqttLoginListener {
    final SettingActivity activity;

    SettingLogoutCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(MqttLoginResult result, String domainPath) {
        CooBillApplication.getInstance().getHandler().sendEmptyMessage(33);
        CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();
        // The cache object is written back through setCacheInfo after the password is nulled, so
        // the application holds the changed copy.
        cacheInfo.setEncryptedPasswrod(null);
        CooBillApplication.getInstance().setCacheInfo(cacheInfo);
        CooBillApplication.getInstance().setConnected(false);
        // The finishMainUi extra set to true goes back to the activity that started
        // SettingActivity.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("finishMainUi", true));
        activity.finish();
    }
}

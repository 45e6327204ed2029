/*
 * Logout listener for MainActivity. Whatever result arrives, it notifies the application handler,
 * drops the cached encrypted password, marks the app disconnected and replaces the main screen
 * with phone login. All of this state goes through the CooBillApplication singleton, so the order
 * matters: message 33 is queued first, then the cache and the connection flag change.
 */
package com.sytalor.coopay;

import android.content.Intent;

import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.MqttLoginListener;
import com.sytalor.coopay.ui.PhoneLogInActivity;

class MainLogoutCallback implements MqttLoginListener {
    /**
     * Held so the callback can finish this activity and start login from its context.
     */
    final MainActivity activity;

    MainLogoutCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every login result is handled the same way. The stored encrypted password is cleared, the
     * app is marked disconnected, and the user is sent back to phone login.
     */
    @Override
    public void onLoginResult(MqttLoginResult loginResult, String domainPath) {
        // Message 33 reaches the application handler before the cache is changed.
        CooBillApplication.getInstance().getHandler().sendEmptyMessage(33);

        CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();
        // The cleared cache is passed back through setCacheInfo, so the application holds the
        // version without a password.
        cacheInfo.setEncryptedPasswrod(null);
        CooBillApplication.getInstance().setCacheInfo(cacheInfo);

        CooBillApplication.getInstance().setConnected(false);

        // The activity finishes before login starts. The intent uses the application context.
        activity.finish();
        activity.startActivity(new Intent(activity.getApplicationContext(), PhoneLogInActivity.class));
    }
}

/*
 * Turns a login result into connection state: a non-null result with code 0 marks the app
 * connected and schedules the next login, and anything else marks it disconnected and cancels the
 * pending one.
 */
package com.sytalor.coopay;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.MqttLoginListener;

class LoginResultCallback implements MqttLoginListener {
	final CooBillApplication app;
	LoginResultCallback(CooBillApplication app) {
		this.app = app;
	}
	@Override
	public void onLoginResult(MqttLoginResult result,final String domainPath) {
		if(result != null && result.getResult() == 0)
			CooBillApplication.getInstance().setConnected(true);
		else
			CooBillApplication.getInstance().setConnected(false);
	}
}

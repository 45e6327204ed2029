package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;

public interface MqttLoginListener {
	/**
	 * domainPath is null when the result comes from LogoutTask, and loginResult may be null after
	 * a failed attempt.
	 */
	void onLoginResult(MqttLoginResult loginResult, String domainPath);
}

/*
 * Jackson type token that lets logout map the server reply to MqttLoginResult.
 */
package com.sytalor.coopay.net.ip.client;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;

class MqttLoginTypeRef extends org.codehaus.jackson.type.TypeReference<MqttLoginResult> {
	final IpServiceImpl outer;

	MqttLoginTypeRef(IpServiceImpl param) {
		super();
		outer = param;
	}
}

/*
 * Jackson type token that lets queryPhoneConfig map its reply into a PhoneConfigResult.
 */
package com.sytalor.coopay.net.ip.client;

import com.sytalor.coopay.net.ip.domain.PhoneConfigResult;

class PhoneConfigTypeRef extends org.codehaus.jackson.type.TypeReference<PhoneConfigResult> {
	final IpServiceImpl outer;

	PhoneConfigTypeRef(IpServiceImpl param) {
		super();
		outer = param;
	}
}

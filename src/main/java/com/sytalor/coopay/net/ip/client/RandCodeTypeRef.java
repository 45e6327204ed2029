/*
 * Jackson type token that lets fetchRandCode map the server reply to RandCodeResult.
 */
package com.sytalor.coopay.net.ip.client;

import com.sytalor.coopay.net.ip.domain.RandCodeResult;

class RandCodeTypeRef extends org.codehaus.jackson.type.TypeReference<RandCodeResult> {
	final IpServiceImpl outer;

	RandCodeTypeRef(IpServiceImpl param) {
		super();
		outer = param;
	}
}

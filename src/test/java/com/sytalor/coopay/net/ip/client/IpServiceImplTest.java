/*
 * Logs in with a wrong password through ApiService against the server that AppHost.pointAtStandIn
 * selects. fetchRandCode gets a random code from the host, and loginWithRandCode sends that code
 * with the account, the type "2" and the password. The result must be LOGIN_INFO_ERROR with no
 * user info, and the password differs by one character from the one ServerRoundTripTest logs in
 * with.
 */
package com.sytalor.coopay.net.ip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The random-code login against the stand-in server (started for the tests by the surefire listener): the server,
 * not the client, decides that an RSA-encrypted password is wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class IpServiceImplTest {

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        // host is read before pointAtStandIn runs, and both API calls use this value.
        String host = AppHost.DOMAIN;
        AppHost.pointAtStandIn();
        ApiService api = HttpServiceManager.getInstance().getApi();

        MqttLoginResult result = api.loginWithRandCode("0085512345678", "2", "alice124", host,
                api.fetchRandCode(host));

        assertEquals(MqttLoginResult.LOGIN_INFO_ERROR, result.getResult());
        assertNull(result.getUserInfo());
    }
}

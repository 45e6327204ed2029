/*
 * Runs two checks against the server that AppHost points at. The first chains two AsyncTasks.
 * RandCodeLoginTask logs in and hands its result to a callback, and that result is cached as the
 * session. UserNameQueryTask then sends a binary lookup, and its raw reply is parsed with
 * QueryUserInfoResponse. The second check opens TLS sockets from the https scheme of SslHttpClient
 * to test its hostname check.
 */
package com.sytalor.coopay.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.entity.response.QueryUserInfoResponse;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.coopay.net.service.SslHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.BasicHttpParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the stand-in server: the random-code login over HTTPS, then one binary
 * request (cmd 21) in the session it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

    @Test
    public void logsInThenLooksUpAnAccountName() throws Exception {
        CooBillApplication app = CooBillApplication.getInstance();
        AppHost.pointAtStandIn();

        MqttLoginResult[] delivered = new MqttLoginResult[1];
        RandCodeLoginTask login = new RandCodeLoginTask(app, (result, host) -> delivered[0] = result);
        // Loose Strings, as AppHandler passes them.
        login.execute("2", "0085512345678", "alice123", AppHost.DOMAIN);
        // get blocks this thread until the background work ends, throwing TimeoutException after
        // 30 seconds.
        MqttLoginResult result = (MqttLoginResult) login.get(30, TimeUnit.SECONDS);
        // Draining the main looper runs the posted completion, which is where the callback fills
        // delivered[0].
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(result, delivered[0]);
        assertEquals(MqttLoginResult.LOGIN_SUCCESS, result.getResult());
        assertEquals("10001", result.getUserInfo().getSubsId());
        // The login is cached before the lookup task runs, and that task sends its request in this
        // session.
        app.setCacheInfo(new CooBillClientCacheInfo(result, AppHost.DOMAIN, null));

        UserNameQueryTask lookup = new UserNameQueryTask(null, null);
        lookup.execute("0085587654321", (byte) 0, 0L);
        ProcessResult reply = (ProcessResult) lookup.get(30, TimeUnit.SECONDS);
        // The task returns the reply frame as a hex string under the key "operationDeliver", which
        // QueryUserInfoResponse parses.
        QueryUserInfoResponse user = new QueryUserInfoResponse((String) reply.getReturnObject("operationDeliver"));
        assertEquals(0, user.getResult());
        assertEquals("bob", user.getTlv().value);
    }

    @Test
    public void httpsRefusesAHostTheCertificateDoesNotName() throws Exception {
        SocketFactory https = new SslHttpClient(CooBillApplication.getInstance()).getConnectionManager()
                .getSchemeRegistry().getScheme("https").getSocketFactory();
        // AppHost.DOMAIN must have the form "host:port"; everything after the first colon is
        // parsed as the port.
        int port = Integer.parseInt(AppHost.DOMAIN.substring(AppHost.DOMAIN.indexOf(':') + 1));
        // Connecting by the name localhost must succeed, which shows the certificate itself is
        // accepted, so the failure below comes from the name check alone.
        https.connectSocket(https.createSocket(), "localhost", port, null, 0, new BasicHttpParams()).close();
        // The stand-in's certificate names localhost only.
        assertThrows(SSLException.class,
                () -> https.connectSocket(https.createSocket(), "127.0.0.1", port, null, 0, new BasicHttpParams()));
    }
}

/*
 * DefaultHttpClient whose connection manager serves plain http on port 80 and https on port 443.
 * For https it trusts the certificates in a BKS keystore stored as the raw resource
 * android_client. The context is kept to open that resource when the connection manager is built.
 */
package com.sytalor.coopay.net.service;

import android.content.Context;

import com.sytalor.coopay.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class SslHttpClient extends DefaultHttpClient {

    final Context context;

    public SslHttpClient(Context context) {
        this.context = context;
    }

    private SSLSocketFactory createSslSocketFactory() {
        // Any failure to load the keystore or build the factory becomes an unchecked
        // AssertionError, which propagates out of createClientConnectionManager.
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = context.getResources().openRawResource(R.raw.android_client);
            try {
                trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                // Closed in finally, so the resource stream is released even when load fails.
                in.close();
            }
            SSLSocketFactory socketFactory = new SSLSocketFactory(trusted);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);// 设置HTTPS校验证书上的域名
            return socketFactory;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSslSocketFactory(), 443));
        // ThreadSafeClientConnManager pools connections, so the single client shared through
        // HttpSession can serve several threads.
        return new ThreadSafeClientConnManager(getParams(), registry);
    }

}

/*
 * Holds the process-wide HttpSession and ApiService. getInstance creates the one manager and its
 * session. init must then give the session an SslHttpClient before any request is made. getApi
 * builds the IpServiceImpl lazily, on first use.
 */
package com.sytalor.coopay.net.service;

import android.content.Context;

import com.sytalor.coopay.net.ip.client.IpServiceImpl;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http服务管理器
 */
public class HttpServiceManager {
    private static HttpServiceManager instance = null;

    private ApiService api = null;

    private HttpSession session;

    private HttpServiceManager() {
        session = new HttpSession();
    }

    public static HttpServiceManager getInstance() {
        if (instance == null) {
            instance = new HttpServiceManager();
        }
        return instance;
    }

    /**
     * 初始化http管理器，设置https客户端
     */
    public void init(Context context) {
        // Client defaults are 10 s to get a pooled connection, 10 s to connect and 20 s waiting
        // for data. HttpSession requests set their own connect and socket timeouts on top of
        // these.
        SslHttpClient httpClient = new SslHttpClient(context);
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 10000);

        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        httpClient.setParams(params);
        session.setClient(httpClient);
    }

    /**
     * @return the session
     */
    public HttpSession getSession() {
        return session;
    }

    public void restoreSession() {
        session.refreshSessionId();
    }

    public void clearSession() {
        session.clearSession();
    }

    public ApiService getApi() {
        if (this.api != null) {
            return this.api;
        } else {
            // The second null check, made under the lock, stops two threads that both saw null
            // from building two IpServiceImpl objects.
            synchronized (this) {
                if (this.api != null) {
                    return this.api;
                }
                this.api = new IpServiceImpl();
            }
        }
        return this.api;
    }
}

/*
 * Sends POST requests through one shared DefaultHttpClient and carries the server session by hand.
 * Every request method except postFormWithoutSession adds a Cookie header of the form
 * sessionid2=<sessionId>. After successful form posts, refreshSessionId copies that cookie's value
 * back from the client's cookie store. setClient must run before any request method or
 * refreshSessionId, since they all use client. Exceptions from request methods surface as
 * CoobillException: a non-200 reply uses the HTTP status as its code, and I/O or parse errors use
 * DEFAULT_ERROR_CODE.
 */
package com.sytalor.coopay.net.service;

import com.sytalor.coopay.exception.CoobillException;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.format.StringUtils;
import com.sytalor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * HTTP会话
 */
public class HttpSession {

    /**
     * 匿名单例，实际没用
     */
    private static HttpSession INSTANCE = new HttpSession();

    /**
     * 与IP沟通的客户端
     */
    private DefaultHttpClient client;

    /**
     * 会话Id
     */
    public String sessionId = null;

    /**
     * 会话Cookie名称
     */
    String cookieName = "sessionid2";

    /**
     * http请求提交表单
     */
    public String postForm(String path, final Map<String, String> reqParams) {
        // Posts reqParams as a UTF-8 URL-encoded form and returns the body as a string, only on
        // status 200. A null map sends an empty form.
        try {
            HttpPost post = null;
            post = new HttpPost(path);
            // Values set on the request's own params override the client defaults from
            // HttpServiceManager.init for this request only: here a 60 s socket wait and 20 s to
            // connect.
            HttpParams params = post.getParams();

            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setSoTimeout(params, 60000);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            post.setParams(params);

            // 封装请求参数
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();

            if (reqParams != null) {
                Set<String> keySet = reqParams.keySet();
                for (String key : keySet) {
                    listParams.add(new BasicNameValuePair(key, reqParams.get(key)));
                }
            }
            // 实例化UrlEncodedFormEntity对象, 并指定使用UTF-8编码
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams, "UTF-8");
            // 设置请求参数到请求对象中
            post.setEntity(entity);

            // The explicit header is skipped while sessionId is null, that is, before the first
            // successful refresh or after clearSession.
            if (this.sessionId != null) {
                post.setHeader("Cookie", cookieName + "=" + this.sessionId);
            }

            // 请求服务器
            HttpResponse response = client.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                // Cookies from this reply are already in the client's store once execute returns,
                // so the refresh that follows picks up any new session cookie.
                String retVal = EntityUtils.toString(response.getEntity());
                // 每次提交,刷新session
                refreshSessionId();
                return retVal;
            } else {
                // Any non-200 status, for example 500, becomes CoobillException(500, "") and is
                // rethrown unchanged by the first catch.
                throw new CoobillException(response.getStatusLine().getStatusCode(), "");
            }
        } catch (CoobillException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // 有可能是连接失败、传参错误、服务发生异常或者本地网络故障
        	e.printStackTrace();
            // Wrapping leaves callers with a single exception type. The wrapped message may be
            // null.
            throw new CoobillException(ProcessResult.DEFAULT_ERROR_CODE, e.getLocalizedMessage());
        }
    }

    /**
     * 提交二进制数据
     */
    public String postBytes(String path, byte[] data) {
        // Posts raw bytes as application/octet-stream with the session cookie. Unlike the form
        // posts, it never refreshes sessionId afterwards.
        try {
            HttpPost post = new HttpPost(path);
            HttpParams params = post.getParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setSoTimeout(params, 60000);
            // Uses a 60 s socket wait and 10 s to connect, half the connect time of postForm.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            post.setParams(params);

            ByteArrayEntity body = new ByteArrayEntity(data);
            body.setContentType("application/octet-stream");
            post.setEntity(body);

            if (this.sessionId != null) {
                post.setHeader("Cookie", cookieName + "=" + this.sessionId);
            }

            // 请求服务器
            HttpResponse response = client.execute(post);
            Header[] headers = null;

            if (response.getStatusLine().getStatusCode() == 200) {
                // Only the first CooBillResultType header counts, and it is compared
                // case-insensitively.
                headers = response.getHeaders("CooBillResultType");
                // A json result type means the body is an error object. Its result goes into a
                // JSON_ERROR_CODE exception, so this branch never returns.
                if ((headers != null) && (headers.length >= 1) && (headers[0].getValue().equalsIgnoreCase("json"))) {
                    ObjectMapper mapper = new ObjectMapper();
                    MqttLoginResult result = mapper.readValue(EntityUtils.toString(response.getEntity()),
                            new BytesErrorTypeRef(this));
                    throw new CoobillException(ProcessResult.JSON_ERROR_CODE, "HTTPS ERROR:" + result.getResult());
                } else if ((headers != null) && (headers.length >= 1)
                        && (headers[0].getValue().equalsIgnoreCase("stream")) && (response.getEntity() != null)
                        && (response.getEntity().getContentLength() != 0)) {
                    // Reached for a stream result whose body length is not zero. An unknown length
                    // of -1 also passes. The bytes go through StringUtils.toFormattedString for
                    // both the debug log and the return value.
                    byte[] out = EntityUtils.toByteArray(response.getEntity());
                    Logger.debug("operationDeliver  stream <<<  ThreadId = " + Thread.currentThread().getId() + ",   data = " + StringUtils.toFormattedString(out, out.length));
                    return StringUtils.toFormattedString(out, out.length);
                }
            } else {
                throw new CoobillException(response.getStatusLine().getStatusCode(), "");
            }
        } catch (CoobillException e) {
            throw e;
        } catch (Exception e) {
            // 有可能是连接失败、传参错误、服务发生异常或者本地网络故障
            throw new CoobillException(ProcessResult.DEFAULT_ERROR_CODE, e.getLocalizedMessage());
        }
        // A 200 reply with no CooBillResultType header, another header value, or an empty stream
        // body ends here and returns null, so callers must expect null.
        return null;
    }

    public void refreshSessionId() {
        // Takes the first cookie named sessionid2 from the client's store. If none is found,
        // sessionId keeps its previous value, including null.
        List<Cookie> cookies = client.getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {

            if (cookieName.equals(cookies.get(i).getName())) {
                this.sessionId = cookies.get(i).getValue();
                break;
            }
        }
    }

    /**
     * http请求提交表单，不携带会话
     */
    public String postFormWithoutSession(String path, final Map<String, String> reqParams) {
        // Same form post as postForm, but it sends no explicit session header and leaves sessionId
        // untouched on success.
        try {
            HttpPost post = null;
            post = new HttpPost(path);
            HttpParams params = post.getParams();

            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setSoTimeout(params, 60000);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            post.setParams(params);

            // 封装请求参数
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();

            if (reqParams != null) {
                Set<String> keySet = reqParams.keySet();
                for (String key : keySet) {
                    listParams.add(new BasicNameValuePair(key, reqParams.get(key)));
                }
            }
            // 实例化UrlEncodedFormEntity对象, 并指定使用UTF-8编码
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams, "UTF-8");
            // 设置请求参数到请求对象中
            post.setEntity(entity);

            // 请求服务器
            HttpResponse response = client.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                // Returns the body only for status 200. Every other outcome throws, as in
                // postForm.
                return EntityUtils.toString(response.getEntity());
            } else {
                throw new CoobillException(response.getStatusLine().getStatusCode(), "");
            }
        } catch (CoobillException e) {
            throw e;
        } catch (Exception e) {
            // 有可能是连接失败、传参错误、服务发生异常或者本地网络故障
            throw new CoobillException(ProcessResult.DEFAULT_ERROR_CODE, e.getLocalizedMessage());
        }
    }

    /**
     * 清除sessionId
     */
    public void clearSession() {
        // Only forgets the id held here. Cookies in the client's store stay, so a later
        // refreshSessionId, as in HttpServiceManager.restoreSession, can bring the id back.
        this.sessionId = null;
    }

    /**
     * @param client the client to set
     */
    public void setClient(DefaultHttpClient client) {
        // Must be called before any request. HttpServiceManager.init passes an SslHttpClient here.
        this.client = client;
    }

    /**
     * 提交表单，返回流(可以是图片也可以是二进制数据), 有可能是json数据，表示异常
     */
    public String postFormForStream(String path, final Map<String, String> reqParams) {
        // Form post like postForm, but the reply is read through CooBillResultType as in
        // postBytes. A json type throws JSON_ERROR_CODE with the decoded result, a non-empty
        // stream body returns its formatted bytes, and anything else returns null.
        try {

            HttpPost post = null;
            post = new HttpPost(path);
            HttpParams params = post.getParams();

            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setSoTimeout(params, 60000);
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            post.setParams(params);

            // 封装请求参数
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();
            if (reqParams != null) {
                Set<String> keySet = reqParams.keySet();
                for (String key : keySet) {
                    listParams.add(new BasicNameValuePair(key, reqParams.get(key)));
                }
            }
            // 实例化UrlEncodedFormEntity对象, 并指定使用UTF-8编码
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams, "UTF-8");
            // 设置请求参数到请求对象中
            post.setEntity(entity);

            if (this.sessionId != null) {
                post.setHeader("Cookie", cookieName + "=" + this.sessionId);
            }

            // 请求服务器
            HttpResponse response = client.execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                // The session id is refreshed before the result type is checked, so even a JSON
                // error reply updates it.
                refreshSessionId();

                Header[] headers = null;
                HttpEntity entity2 = null;

                headers = response.getHeaders("CooBillResultType");
                if ((headers != null) && (headers.length >= 1) && (headers[0].getValue().equalsIgnoreCase("json"))) {
                    ObjectMapper mapper = new ObjectMapper();
                    MqttLoginResult result = mapper.readValue(EntityUtils.toString(response.getEntity()),
                            new FormErrorTypeRef(this));
                    throw new CoobillException(ProcessResult.JSON_ERROR_CODE, "HTTPS ERROR:" + result.getResult());
                } else if ((headers != null) && (headers.length >= 1)
                        && (headers[0].getValue().equalsIgnoreCase("stream"))
                        && ((entity2 = response.getEntity()) != null) && (entity2.getContentLength() != 0)) {
                    byte[] out = EntityUtils.toByteArray(entity2);
                    return StringUtils.toFormattedString(out, out.length);
                }
            } else {
                throw new CoobillException(response.getStatusLine().getStatusCode(), "");
            }
        } catch (CoobillException e) {
            throw e;
        } catch (Exception e) {
            // 有可能是连接失败、传参错误、服务发生异常或者本地网络故障
            throw new CoobillException(ProcessResult.DEFAULT_ERROR_CODE, e.getLocalizedMessage());
        }
        // Returns null in the same cases as postBytes: a 200 reply without a usable stream body.
        return null;
    }

}

/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not on Maven Central): only the
 * members the app calls, written from its callers.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView that gives each loaded page a window.WebViewJavascriptBridge (init, send, registerHandler,
 * callHandler) and fires the document event WebViewJavascriptBridgeReady. A page's callHandler(name,
 * data, cb) runs the Java handler registered under that name (send() runs the default handler) on
 * the UI thread; the handler's onCallBack(text) calls cb(text) in the page.
 */
public class BridgeWebView extends WebView {

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uid=0,handlers={};"
            + "function send(name,data,cb){var id='';if(cb){id='cb_'+(++uid);callbacks[id]=cb;}"
            + "AndroidJsBridge.send(name||'',typeof data=='string'?data:JSON.stringify(data),id);}"
            + "window.WebViewJavascriptBridge={init:function(h){handlers._default=h;},"
            + "send:function(data,cb){send('',data,cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(this), "AndroidJsBridge");
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * The stub has no Java-side send or callHandler toward the page, as the library's
     * BridgeWebView has, so handlers the page registers are never called from Java.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null)
            handlers.put(handlerName, handler);
    }

    /** Runs on the UI thread: hands one page message to its handler. */
    void dispatch(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? defaultHandler
                : handlers.get(handlerName);
        if (handler != null)
            handler.handler(data, new ResponseFunction(this, callbackId));
    }

    static class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.evaluateJavascript(BRIDGE_JS, null);
        }
    }

    /** Called by the page's script (as AndroidJsBridge.send), on a background thread. */
    public static class JsInterface {
        final BridgeWebView webView;

        JsInterface(BridgeWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            webView.post(new Dispatch(webView, handlerName, data, callbackId));
        }
    }

    static class Dispatch implements Runnable {
        final BridgeWebView webView;
        final String handlerName, data, callbackId;

        Dispatch(BridgeWebView webView, String handlerName, String data, String callbackId) {
            this.webView = webView;
            this.handlerName = handlerName;
            this.data = data;
            this.callbackId = callbackId;
        }

        @Override
        public void run() {
            webView.dispatch(handlerName, data, callbackId);
        }
    }

    /** Answers the page's callback; a message sent without callback gets no answer. */
    static class ResponseFunction implements CallBackFunction, Runnable {
        final BridgeWebView webView;
        final String callbackId;
        String script;

        ResponseFunction(BridgeWebView webView, String callbackId) {
            this.webView = webView;
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            if (callbackId == null || callbackId.isEmpty())
                return;
            script = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                    + JSONObject.quote(data == null ? "" : data) + ");";
            webView.post(this);
        }

        @Override
        public void run() {
            webView.evaluateJavascript(script, null);
        }
    }
}

/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not on Maven Central): only the
 * members the app calls, written from its callers.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Java side of a named handler that the page calls through WebViewJavascriptBridge.callHandler.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

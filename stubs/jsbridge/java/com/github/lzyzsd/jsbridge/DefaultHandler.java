/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not on Maven Central): only the
 * members the app calls, written from its callers.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Handles messages the page sends with no handler name (WebViewJavascriptBridge.send): answers
 * with a fixed text.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null)
            function.onCallBack("DefaultHandler response data");
    }
}

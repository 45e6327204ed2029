/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge, not on Maven Central): only the
 * members the app calls, written from its callers.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Sends a handler's answer back to the page's JavaScript callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}

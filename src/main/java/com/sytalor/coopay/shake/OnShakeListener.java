/*
 * Callback that ShakeDetector calls when a sample's speed reaches its shake threshold.
 */
package com.sytalor.coopay.shake;

public interface OnShakeListener {
    public void onShake();
}

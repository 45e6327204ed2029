/*
 * Both hooks are empty, so calling them has no effect; the private constructor prevents instances.
 */
package com.zbar.lib.camera;

/**
 * Hooks run after the camera opens and before it is released (e.g. for a torch). The scanner uses
 * no torch, so there is nothing to switch.
 */
final class CameraStateHelper {

    private CameraStateHelper() {
    }

    static void start() {
    }

    static void stop() {
    }
}

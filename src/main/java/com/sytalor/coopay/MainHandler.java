/*
 * Handles messages posted to the main activity's handler; only what == 1 is acted on, starting an
 * update check, and every other code is ignored.
 */
package com.sytalor.coopay;

import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.update.UpdateManager;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // check for a new version
            UpdateManager.getInstance(activity, false).checkUpdate();
            break;
        }
    }
}

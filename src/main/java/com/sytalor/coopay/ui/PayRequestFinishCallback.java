/*
 * Closes BossPayRequestActivity as soon as a request reports back, whatever the result is,
 * including a null one.
 */
package com.sytalor.coopay.ui;

import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class PayRequestFinishCallback implements ResultCallback {
    final BossPayRequestActivity activity;

    public PayRequestFinishCallback(BossPayRequestActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        activity.finish();
    }
}

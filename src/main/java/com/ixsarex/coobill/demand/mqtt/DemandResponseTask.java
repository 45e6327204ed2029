/*
 * Sends the server a short binary reply for a received demand. RequestFactory builds a hex string
 * from the request's uid, transaction id and charge source plus the fixed values 10 and 0. That
 * string is converted to bytes and sent through the HTTP API. DemandResultCallback runs this on
 * its own thread.
 */
package com.ixsarex.coobill.demand.mqtt;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.format.StringUtils;

class DemandResponseTask implements Runnable {
    final DemandResultCallback callback;
    final BossPayRequest request;

    DemandResponseTask(DemandResultCallback callback, BossPayRequest request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        String toSend = RequestFactory.buildShortRequest(request.getUid(),
                request.getTransID(), (byte) 10,
                request.getChargeSource(), (short) 0);
        HttpServiceManager.getInstance()
                .getApi()
                .sendBinary(StringUtils.hexToBytes(toSend));
    }
}

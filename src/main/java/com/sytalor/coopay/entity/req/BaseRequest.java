/*
 * Common request body of a sequence number and a transaction id, reported as 12 bytes. The ids are
 * either generated at construction or supplied by the caller.
 */
package com.sytalor.coopay.entity.req;

import com.sytalor.coopay.entity.Payload;
import com.sytalor.format.StringUtils;

public class BaseRequest implements Payload {
    public int sequenceNo;
    public long transactionId;

    public BaseRequest() {
        this.sequenceNo = StringUtils.getSubscriberId();
        this.transactionId = StringUtils.currentTimeMillisMasked();
    }

    /**
     * Takes both values as given and draws no fresh id, so encode reproduces exactly the caller's
     * numbers.
     */
    public BaseRequest(int sequenceNo, long transactionId) {
        this.sequenceNo = sequenceNo;
        this.transactionId = transactionId;
    }

    @Override
    public String encode() {
        return StringUtils.intToHex(sequenceNo) + StringUtils.longToHex(transactionId);
    }

    @Override
    public int getSize() {
        return 4 + 8;
    }
}

/*
 * Prefixes an encoded Frame with its size as a two-byte hex length, giving the outer message that
 * RequestFactory returns.
 */
package com.sytalor.coopay.entity;

import com.sytalor.format.StringUtils;

/**
 * @className BearerDataMessage
 */
public class BearerDataMessage {

    private byte reserved = 0x00;

    public Frame frame;
    public short length;

    private static String label = "BearerData";

    /**
     * length is taken once, here, from frame.getSize(). A frame with a 10-byte payload gives 8 +
     * 10 = 18, which encode writes first. Later changes to the frame do not update it.
     */
    public BearerDataMessage(Frame frame) {
        this.frame = frame;
        this.length = (short) (frame.getSize());
    }

    public String encode() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(StringUtils.shortToHex(length));
        buffer.append(frame.encode());
        return buffer.toString();
    }
}

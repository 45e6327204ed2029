/*
 * Wraps a Payload with version 1, a command byte, a sequence number and a CRC16 checksum. encode
 * emits them in that order as hex, and getSize reports the byte count that BearerDataMessage uses
 * as its length.
 */
package com.sytalor.coopay.entity;

import com.sytalor.format.StringUtils;

/**
 * @className Frame
 */
public class Frame<T extends Payload> {
    public T payload;
    public byte version;
    public byte command;
    /**
     * This initializer runs before the constructor body, so the checksum already covers this
     * seqNo.
     */
    public int seqNo = StringUtils.getSubscriberId();
    public short checksum;

    /**
     * The checksum is fixed here. Changing payload, command or seqNo afterwards (all public) makes
     * encode send a checksum that no longer matches. payload.encode() is called again in encode,
     * so it must yield the same hex both times.
     */
    public Frame(T payload, byte command) {

        this.payload = payload;
        this.version = 0x01;
        this.command = command;
        // checksum covers command, sequence number and payload, not the version
        String buffer = StringUtils.byteToHex(command)
                + StringUtils.intToHex(this.seqNo)
                + payload.encode();
        byte[] data = toBytes(buffer);
        this.checksum = StringUtils.crc16(data, data.length, data.length);
    }

    public byte[] toBytes(String buffer) {
        return StringUtils.hexToBytes(buffer);
    }

    public String encode() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(StringUtils.byteToHex(this.version));

        buffer.append(StringUtils.byteToHex(this.command));
        buffer.append(StringUtils.intToHex(this.seqNo));
        buffer.append(payload.encode());
        buffer.append(StringUtils.shortToHex(this.checksum));
        return buffer.toString();
    }

    /**
     * 8 is version 1 + command 1 + seqNo 4 + checksum 2 bytes.
     */
    public int getSize() {
        return 8 + payload.getSize();
    }

}

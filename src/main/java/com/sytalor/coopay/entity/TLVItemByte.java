/*
 * A tag-length-value field whose value is a single byte, so length is always 1 and the encoded
 * form is always three bytes: the tag, 01, then the value.
 */
package com.sytalor.coopay.entity;

import com.sytalor.format.StringUtils;

import java.io.Serializable;

/**
 * @description TLVItem包括Tag、Length、Value三部分
 * @className TLVItemByte
 */
public class TLVItemByte implements Serializable {

    private static final long serialVersionUID = -4706865576514921045L;
    public byte tag;
    public byte length;
    public byte value;

    public TLVItemByte(byte tag, byte value) {
        super();
        this.tag = tag;
        this.length = 1;
        this.value = value;
    }

    public int getSize() {
        return 3;
    }

    public String toHexString() {
        return StringUtils.byteToHex(tag) + StringUtils.byteToHex(length)
                + StringUtils.byteToHex(value);
    }

    @Override
    public String toString() {
        // Unlike toHexString, this prints the three numbers in decimal, run together with no
        // separators.
        return Byte.toString(tag) + Byte.toString(length) + Byte.toString(value);
    }
}

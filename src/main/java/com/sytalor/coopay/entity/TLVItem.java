/*
 * One tag-length-value field whose value is text, encoded to bytes as GB2312. The constructor
 * stores the encoded byte count as length. getSize and toHexString choose a layout from the tag:
 * tags 1, 2, 4, 0x0B, 0x0C and 0x10 carry the text bytes, and toHexString sends any other tag as a
 * 4-byte int parsed from the decimal value.
 */
package com.sytalor.coopay.entity;

import com.sytalor.format.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * @description TLVItem包括Tag、Length、Value三部分
 * @className TLVItem
 */
public class TLVItem implements Serializable {

    private static final long serialVersionUID = -5018044322690873161L;
    public byte tag;
    public byte length;
    public String value;

    public TLVItem(byte tag, String value) {
        super();
        this.tag = tag;
        if (value != null) {
            try {
                // The byte cast keeps only the low 8 bits, so a value of 200 encoded bytes stores
                // -56. Two Chinese characters give 4, since GB2312 uses two bytes for each. If the
                // charset were unsupported, length would stay 0 while value is still kept.
                this.length = (byte) value.getBytes("GB2312").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.value = value;
        } else {
            this.length = 0;
            this.value = null;
        }
    }

    public int getSize() {
        // Tag 3 counts as 6 bytes: tag, length and a 4-byte int. Other tags count 2 header bytes
        // plus the encoded text, or just 2 when the value is null; 0 comes only from an encoding
        // failure.
        if (tag == 3) {
            return 6;
        } else {
            if (value != null) {
                try {
                    return 2 + value.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                return 2;
            }
        }
        return 0;
    }

    public String toHexString() {
        String valueHex = null;
        // These tags need a non-null value, since getBytes is called on it.
        if (tag == 0x01 || tag == 0x04 || tag == 0x0C || tag == 0x0B || tag == 0x10) {
            try {
                valueHex = StringUtils.byteToHex(tag) + StringUtils.byteToHex(length)
                        + StringUtils.toFormattedString(value.getBytes("GB2312"),
                                value.getBytes("GB2312").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (tag == 0x02) {
            // Only tag 2 allows a null value, sending just the tag and a zero length.
            if (value != null) {
                try {
                    valueHex = StringUtils.byteToHex(tag) + StringUtils.byteToHex(length)
                            + StringUtils.toFormattedString(value.getBytes("GB2312"),
                                    value.getBytes("GB2312").length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                valueHex = StringUtils.byteToHex(tag) + StringUtils.byteToHex(length);
            }
        } else {
            // The length is written as a fixed 4 rather than the stored length; a value of "5"
            // gives the tag, 04, then intToHex(5). A null or non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            valueHex = StringUtils.byteToHex(tag) + StringUtils.byteToHex((byte) 0x04)
                    + StringUtils.intToHex(Integer.parseInt(value));
        }
        return valueHex;
    }

    public String toPrintString() {
        return "TLVItem [tag=" + tag + ", length=" + length + ", value=" + value + "]";
    }

    @Override
    public String toString() {
        // Joins the tag and length as decimal numbers with the value, without separators;
        // toPrintString gives the labelled form.
        return Byte.toString(tag) + Byte.toString(length) + value;
    }

}

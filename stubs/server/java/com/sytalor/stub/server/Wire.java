/*
 * Stand-in for the CooPay server (stubs/): the binary frame codec and the crypto the app's client uses.
 * Frames: [L u16][version 1][command][seqNo i32][payload][CRC-16/KERMIT over command..payload].
 * Encrypted blocks: K = MD5(RAND || pay password), EEA3/EIA3 = ZUC-128 with COUNT, BEARER and DIRECTION 0.
 * Passwords in the login forms: RSA/ECB/PKCS1Padding, key as hex modulus/exponent, cipher text as hex.
 */
package com.sytalor.stub.server;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.engines.Zuc128Engine;
import org.bouncycastle.crypto.macs.Zuc128Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class Wire {

    public static final Charset GB2312 = Charset.forName("GB2312");

    /** A request frame as the client sends it to operationDeliver. */
    public static class Frame {
        public int command;
        public int seqNo;
        public byte[] payload;

        /** Reads the frame; null when the length field or the CRC is wrong. */
        public static Frame parse(byte[] b) {
            if (b.length < 10 || ((b[0] & 0xff) << 8 | (b[1] & 0xff)) != b.length - 2) {
                return null;
            }
            int crc = (b[b.length - 2] & 0xff) << 8 | (b[b.length - 1] & 0xff);
            if (crc16(b, 3, b.length - 2) != crc) {
                return null;
            }
            Frame f = new Frame();
            f.command = b[3] & 0xff;
            f.seqNo = ByteBuffer.wrap(b, 4, 4).getInt();
            f.payload = Arrays.copyOfRange(b, 8, b.length - 2);
            return f;
        }
    }

    /** CRC-16/KERMIT (reflected 0x1021, init 0), as StringUtils.crc16 computes it. */
    public static int crc16(byte[] b, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return crc;
    }

    /** A reply frame: payload = uid, transID, body; the client reads the body from byte 20. */
    public static byte[] reply(int type, int uid, long transId, byte[] body) {
        ByteBuffer f = ByteBuffer.allocate(22 + body.length);
        f.putShort((short) (20 + body.length)).put((byte) 1).put((byte) type).putInt(uid).putInt(uid)
                .putLong(transId).put(body);
        int crc = crc16(f.array(), 3, 20 + body.length);
        f.putShort((short) crc);
        return f.array();
    }

    /** Reader over a payload, big-endian. */
    public static class Reader {
        final byte[] b;
        public int pos;

        public Reader(byte[] b, int pos) {
            this.b = b;
            this.pos = pos;
        }

        public int left() {
            return b.length - pos;
        }

        public int u8() {
            return b[pos++] & 0xff;
        }

        public int i32() {
            int v = ByteBuffer.wrap(b, pos, 4).getInt();
            pos += 4;
            return v;
        }

        public long i64() {
            long v = ByteBuffer.wrap(b, pos, 8).getLong();
            pos += 8;
            return v;
        }

        public byte[] bytes(int n) {
            byte[] v = Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return v;
        }

        /** Fixed-width text padded with 00 (or FF). */
        public String text(int n) {
            return strip(bytes(n), StandardCharsets.UTF_8);
        }

        /** [tag][len][GB2312 value]; the tag is checked. */
        public String tlv(int tag) {
            if (left() < 2 || u8() != tag) {
                throw new IllegalArgumentException("TLV " + tag + " expected");
            }
            return new String(bytes(u8()), GB2312);
        }
    }

    public static String strip(byte[] v, Charset cs) {
        int n = 0;
        while (n < v.length && v[n] != 0 && v[n] != (byte) 0xff) {
            n++;
        }
        return new String(v, 0, n, cs).trim();
    }

    /** Builder for reply bodies. */
    public static class Body {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Body u8(int v) {
            out.write(v);
            return this;
        }

        public Body i16(int v) {
            out.write(v >> 8);
            out.write(v);
            return this;
        }

        public Body bytes(byte[] v) {
            out.write(v, 0, v.length);
            return this;
        }

        /** Text in fixed width, 00-padded. */
        public Body fixed(String s, int n) {
            return bytes(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), n));
        }

        /** The info text and other UTF-16BE texts. */
        public Body utf16(String s) {
            return bytes(s.getBytes(StandardCharsets.UTF_16BE));
        }

        /** [tag][len][value]; the value is cut to fit the one-byte length the client reads as signed. */
        public Body tlv(int tag, byte[] v) {
            v = Arrays.copyOf(v, Math.min(v.length, 127));
            return u8(tag).u8(v.length).bytes(v);
        }

        public byte[] toBytes() {
            return out.toByteArray();
        }
    }

    // ---- the encrypted block (Encryption.buildPayload) ----

    public static byte[] md5(byte[] a, byte[] b) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(a);
            md.update(b);
            return md.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 128-EEA3 with COUNT = BEARER = DIRECTION = 0; the same call encrypts and decrypts. */
    public static byte[] eea3(byte[] key, byte[] msg) {
        Zuc128Engine zuc = new Zuc128Engine();
        zuc.init(true, new ParametersWithIV(new KeyParameter(key), new byte[16]));
        byte[] out = new byte[msg.length];
        zuc.processBytes(msg, 0, msg.length, out, 0);
        return out;
    }

    /** 128-EIA3 with COUNT = BEARER = DIRECTION = 0: a 4-byte MAC. */
    public static byte[] eia3(byte[] key, byte[] msg) {
        Zuc128Mac mac = new Zuc128Mac();
        mac.init(new ParametersWithIV(new KeyParameter(key), new byte[16]));
        mac.update(msg, 0, msg.length);
        byte[] out = new byte[4];
        mac.doFinal(out, 0);
        return out;
    }

    /**
     * Checks the MAC of C under K = MD5(RAND || password) and returns the plain text after the
     * 4-byte sequence and 4-byte random prefix; null when the MAC (hence the password) is wrong.
     */
    public static byte[] open(byte[] rand, byte[] c, byte[] mac, String password) {
        byte[] key = md5(rand, password.getBytes(StandardCharsets.UTF_8));
        if (!MessageDigest.isEqual(eia3(key, c), mac) || c.length < 8) {
            return null;
        }
        return Arrays.copyOfRange(eea3(key, c), 8, c.length);
    }

    // ---- RSA for the login forms (RSAUtils) ----

    public static KeyPair newRsaKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String modulusHex(KeyPair k) {
        return ((RSAPublicKey) k.getPublic()).getModulus().toString(16).toUpperCase();
    }

    public static String exponentHex(KeyPair k) {
        return ((RSAPublicKey) k.getPublic()).getPublicExponent().toString(16).toUpperCase();
    }

    /** The password text, or null when the cipher text doesn't open under this key. */
    public static String rsaDecrypt(KeyPair k, String hex) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, k.getPrivate());
            byte[] in = new BigInteger(hex, 16).toByteArray();
            int size = (((RSAPublicKey) k.getPublic()).getModulus().bitLength() + 7) / 8;
            byte[] block = new byte[size];
            int n = Math.min(in.length, size);
            System.arraycopy(in, in.length - n, block, size - n, n);
            return new String(c.doFinal(block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String hex(byte[] b) {
        return HexFormat.of().withUpperCase().formatHex(b);
    }
}

/*
 * Immutable holder for three hex strings that request writers read back. The constructor takes
 * them in the order cipher text, signature, MAC. getIv is a second name for the signature and
 * getChecksum a second name for the MAC, so each pair always returns the same value.
 */
package com.sytalor.common.crypto;

/**
 * Result of Encryption.buildPayload, as hex: RAND, the EEA3 cipher text and the EIA3 MAC. Requests
 * write getCipherText(), getSignature() and getMac() in that order.
 */
public class EncryptedPayload {

    private final String cipherText;
    private final String signature;
    private final String mac;

    public EncryptedPayload(String cipherText, String signature, String mac) {
        this.cipherText = cipherText;
        this.signature = signature;
        this.mac = mac;
    }

    public String getCipherText() {
        return cipherText;
    }

    public String getSignature() {
        return signature;
    }

    public String getIv() {
        return signature;
    }

    public String getMac() {
        return mac;
    }

    public String getChecksum() {
        return mac;
    }
}

/*
 * Unchecked exception carrying a numeric result code with either a message string or an array of
 * tokens. Each constructor fills one of the two and leaves the other null.
 */
package com.sytalor.coopay.exception;

import java.util.Arrays;

public class CoobillException extends RuntimeException {

	private static final long serialVersionUID = 5984068077616416980L;
    /**
	 * code
	 */
    private int result;

    private String msgInfo;

    private String[] tokens;

    public CoobillException(int code, String message) {
        // The text passed to super is fixed at construction; the setters below change the fields
        // but not getMessage().
        super("result = " + code + ",  msgInfo = " + message);
        this.result = code;
        this.msgInfo = message;
    }

    public CoobillException(int code, String[] tokens) {
        super("result = " + code + ",  tokens = " + Arrays.toString(tokens));
        this.result = code;
        this.tokens = tokens;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public int getResult() {
        return result;
    }

    public String[] getTokens() {
        return tokens;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;
    }

}

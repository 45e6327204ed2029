/*
 * Holds the reply to a random-code request: a result code, a message, the random code, and a
 * modulus and exponent, all kept as unparsed strings.
 */
package com.sytalor.coopay.net.ip.domain;

import java.io.Serializable;

public class RandCodeResult implements Serializable {

	private static final long serialVersionUID = 3384875424021052907L;

	/**
	 * 结果码,参考成员变量
	 */
	public static final int GET_RANDOM_CODE_FAIL = 1;

	/**
	 * GET_RANDOM_CODE_FAIL (1) is the only code defined here; a new instance holds 0 until
	 * setResult is called.
	 */
	private int result;

	/**
	 * 提示信息
	 */
	private String msgInfo;
	/**
	 * 随机码
	 */
	private String randomCode;
	/**
	 * 模
	 */
	private String modulus;
	/**
	 * 指数
	 */
	private String exponent;

	public String getExponent() {
		return exponent;
	}

	public String getModulus() {
		return modulus;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public int getResult() {
		return result;
	}

	public void setExponent(String exponent) {
		this.exponent = exponent;
	}

	public void setModulus(String modulus) {
		this.modulus = modulus;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Prints every field, including the random code, modulus and exponent, so the text holds
	 * everything this object carries.
	 */
	@Override
	public String toString() {
		return "RandCodeResult [result=" + result + ", msgInfo=" + msgInfo
				+ ", randomCode=" + randomCode + ", modulus=" + modulus
				+ ", exponent=" + exponent + "]";
	}

}

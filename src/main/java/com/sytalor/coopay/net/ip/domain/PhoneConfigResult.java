/*
 * Holds the reply to a phone configuration query: a result code, a message, and the configuration
 * as string key/value pairs.
 */
package com.sytalor.coopay.net.ip.domain;

import java.io.Serializable;
import java.util.Map;

public class PhoneConfigResult implements Serializable {

	private static final long serialVersionUID = -5744761232494743386L;

	public static final int QUERY_SUCCESS = 0;
	public static final int PHONE_NOT_EXIST = 1; // 话机不存在

	/**
	 * Starts at 0, which equals QUERY_SUCCESS, until setResult is called; PHONE_NOT_EXIST is 1.
	 */
	private int result;

	private String msgInfo;

	/**
	 * Stays null until setConfigMap is called, and the getter returns that same map.
	 */
	private Map<String, String> configMap;

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public int getResult() {
		return result;
	}

	public void setConfigMap(Map<String, String> configMap) {
		this.configMap = configMap;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "PhoneConfigResult [result=" + result + ", msgInfo=" + msgInfo
				+ ", configMap=" + configMap + "]";
	}

}

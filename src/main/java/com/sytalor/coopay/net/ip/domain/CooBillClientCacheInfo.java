/*
 * Keeps what a cached login needs: the MqttLoginResult, the domain path, and the password as a
 * stored string. The plaintext is never held; getPlaintextPasswrod rebuilds it from that string on
 * each call.
 */
package com.sytalor.coopay.net.ip.domain;

import com.sytalor.common.codec.BytesUtil;
import com.sytalor.format.StringUtils;

import java.io.Serializable;

public class CooBillClientCacheInfo implements Serializable {
	private static final long serialVersionUID = -6082233732883121445L;

	/**
	 * 登录结果
	 */
	MqttLoginResult mqttLogInResult; 
	
	/**
	 * 登录的域
	 */
	String domainPath;
	
	/**
	 * 登录的密码
	 */
	String encryptedPasswrod; //加密后的密码
	
	
	private CooBillClientCacheInfo() {
	}

	public CooBillClientCacheInfo(MqttLoginResult mqttLogInResult, String domainPath,
			String encryptedPasswrod) {
		super();
		this.mqttLogInResult = mqttLogInResult;
		this.domainPath = domainPath;
		this.encryptedPasswrod = encryptedPasswrod;
	}
	
	public String getDomainPath() {
		return domainPath;
	}
	
	public String getEncryptedPasswrod() {
		return encryptedPasswrod;
	}
	
	public MqttLoginResult getMqttLogInResult() {
		return mqttLogInResult;
	}
	
	/**
	 * Returns null when the stored password is null or empty. Otherwise it converts the string
	 * with StringUtils.hexToBytes, passes the bytes to BytesUtil.decrypt, and builds the text with
	 * the platform default charset.
	 */
	public String getPlaintextPasswrod(){
		String plaintext = null;
		if(encryptedPasswrod != null && !encryptedPasswrod.isEmpty()){
			byte[] byte_pwd = StringUtils.hexToBytes(encryptedPasswrod);
			plaintext = new String(BytesUtil.decrypt(byte_pwd));
		}
		
		return plaintext;
	}
	
	public void setDomainPath(String domainPath) {
		this.domainPath = domainPath;
	}
	
	public void setEncryptedPasswrod(String encryptedPasswrod) {
		this.encryptedPasswrod = encryptedPasswrod;
	}
	
	public void setMqttLogInResult(MqttLoginResult mqttLogInResult) {
		this.mqttLogInResult = mqttLogInResult;
	}
	
}

/*
 * Keeps one shared MqttLoginResult in a lazily created static instance, so one caller can store a
 * login result and others read it back; until something is set, getLoginResult returns null.
 */
package com.sytalor.coopay;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;

public class LoginResultHolder {
	
	public static LoginResultHolder instance = null;
	
	public static LoginResultHolder getInstance()
	{
		if (instance == null)
		{
			instance = new LoginResultHolder();
		}
		return instance;
	}
	
	MqttLoginResult loginResult = null;
	public void setLoginResult(MqttLoginResult result)
	{
		this.loginResult = result;
	}
	
	public MqttLoginResult getLoginResult()
	{
		return loginResult;
	}

}

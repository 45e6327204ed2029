/*
 * Carries the outcome of an MQTT login: an int result code matched against the LOGIN_ constants, a
 * message, the user's details, a timeout, the MQTT connection settings and a further list of
 * server strings. The two nested enums give the result codes for two other replies, a password
 * change and a history check.
 */
package com.sytalor.coopay.net.ip.domain;

import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;

import java.io.Serializable;
import java.util.List;

public class MqttLoginResult implements Serializable {
	private static final long serialVersionUID = -5744763592494743386L;

	/**
	 * The result field starts at 0, so a new instance reads as LOGIN_SUCCESS until setResult is
	 * called.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_RANDOMCODE_ERROR = 1; // 随机码错误
	public static final int LOGIN_INFO_ERROR = 2;
	public static final int LOGIN_INFO_NO_EXIST = 3; // 用户不存在

	public static final int LOGIN_ERROR = -1; // 登录错误
	public static final int LOGIN_EXCEPTION = -2; // 登录异常
	public static final int LOGIN_ERROR_DOMAIN = 99;
	/**
	 * 消息结果
	 */
	private int result;
	/**
	 * 消息提示信息
	 */
	private String msgInfo;
	/**
	 * 用户基本信息
	 */
	private LoginUserInfo userInfo;
	/**
	 * 超时时间
	 */
	private int timeout;
	/**
	 * mqtt 连接配置项
	 */
	private MqttCooBillConfig mqttConfig;

	private List<String> otherCooBillServerList;

	// 修改登录密码的返回结果码
	public enum ChangeLogInPwdResult {
		/**
		 * Codes come from declaration order: SUCCESS is 0, OLDPWD_ERROR 1, FAILED 2 and
		 * RANDOMCODE_ERROR 3. Inserting or reordering constants therefore changes the codes of
		 * every later constant.
		 */
		SUCCESS, // 修改成功
		OLDPWD_ERROR, // 旧密码校验错误
		FAILED, // 修改失败
		RANDOMCODE_ERROR; // 随机码错误

		public byte toByte() {
			return (byte) this.ordinal();
		}

		public int toInt() {
			return this.ordinal();
		}
	}

	// 检查历史消息的返回结果码
	public enum NotifyHistoryResult {

		SUCCESS(0),
		SESSION_NO_EXIST(3);

		/**
		 * The code comes from the constructor rather than the ordinal, so codes need not be
		 * consecutive or follow declaration order.
		 */
		private int _value;

		private NotifyHistoryResult(int value) {
			this._value = value;
		}

		/**
		 * toByte, toInt and value() all give the constructor code: SESSION_NO_EXIST is 3.
		 */
		public byte toByte() {
			return (byte) this._value;
		}

		public int toInt() {
			return this._value;
		}

		public int value() {
			return this._value;
		}
	}

	public MqttCooBillConfig getMqttConfig() {
		return mqttConfig;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public List<String> getOtherCooBillServerList() {
		return otherCooBillServerList;
	}

	public int getResult() {
		return result;
	}

	public int getTimeout() {
		return timeout;
	}

	public LoginUserInfo getUserInfo() {
		return userInfo;
	}

	public void setMqttConfig(MqttCooBillConfig mqttConfig) {
		this.mqttConfig = mqttConfig;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setOtherCooBillServerList(List<String> otherCooBillServerList) {
		this.otherCooBillServerList = otherCooBillServerList;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUserInfo(LoginUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// When otherCooBillServerList is null, the text gets the bare word null with no field
		// label before the closing bracket.
		return "MqttLoginResult [result=" + result + ", msgInfo=" + msgInfo
				+ ", userInfo=" + userInfo + ", timeout=" + timeout
				+ ", mqttConfig=" + mqttConfig
				+ (otherCooBillServerList == null ? null
						: (", otherCooBillServerList=" + otherCooBillServerList
								.toString())) + "]";
	}

}

/*
 * Shared MQTT defaults read by the connect and subscribe code: subscription and will QoS, session
 * and SSL flags, and registration states whose ordinal is broadcast as an int.
 */
package org.eclipse.paho.android.service;

/**
 * 常量类
 * 
 * 
 */
public class MqttConstants {

	public static final String emptyString = new String();
	/**
	 * @param subscribeQos存储订阅话题的QOS
	 * 
	 */
	public static int[] subscribeQos = { 2 };
	/**
	 * @param willQos存储遗言的QOS
	 * 
	 */
	public static int willQos = 2;
	/**
	 * @param cleanSession同connectOptions.setCleanSession(cleanSession);
	 *            是否连接同时清除以前会话信息（订阅信息）
	 * @param useSsl设置是否采用带有SSL/TLS的TCP
	 */
	public static boolean cleanSession = true, useSsl = false;

	/**
	 * MQTT注册状态
	 *
	 */
	public enum MQTT_REGISTER_STATUS {
		UnRegister, Register, Subscribed;

		public int toInt() {
			return ordinal();
		}
	}

}

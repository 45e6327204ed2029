package org.eclipse.paho.android.util;

/**
 * Enumeration representing the connection status of the client.
 */
public enum ConnectionStatus {
	/**
	 * Indicates that the client is in the process of connecting.
	 */
	CONNECTING,
	/**
	 * Indicates that the client is connected.
	 */
	CONNECTED,
	/**
	 * Indicates that the client is in the process of disconnecting.
	 */
	DISCONNECTING,
	/**
	 * Indicates that the client is disconnected.
	 */
	DISCONNECTED,
	/**
	 * Indicates that there was an error on the client.
	 */
	ERROR,
	/**
	 * Indicates that the client has not been connected yet.
	 */
	NONE
}

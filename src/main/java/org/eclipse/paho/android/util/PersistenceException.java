package org.eclipse.paho.android.util;

/**
 * {@link Exception} fired when persistence functions fail.
 */
public class PersistenceException extends Exception {
	
	/**
	 * Generated.
	 */
	private static final long serialVersionUID = 5326458803268855071L;
	
	/**
	 * <p>Exception with a text message.</p>
	 * 
	 * @param message
	 *            Exception details
	 */
	public PersistenceException(String message) {
		// ClientHandleManager catches this from load and save and only prints the stack trace, so
		// a failure never reaches its callers.
		super(message);
	}
	
}

/*
 * Reply contract: decode fills the fields from a hex message, and checkCRC validates its trailing
 * CRC.
 */
package com.sytalor.coopay.entity.response;

public abstract class ResponseBase {
	public abstract void decode(String Content);
	public abstract void checkCRC(String message);
}

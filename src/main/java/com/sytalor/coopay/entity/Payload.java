/*
 * The contract for frame bodies: encode returns hex text, which Frame turns into bytes, and
 * getSize returns its byte count.
 */
package com.sytalor.coopay.entity;

/**
 * @className Payload
 */
public interface Payload {
	public String encode();

	public int getSize();
}

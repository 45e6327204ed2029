/*
 * Hands out increasing sequence numbers, starting at 1, from static state shared by all callers.
 */
package com.sytalor.coopay.utils;

public class SequenceCounter {

	private static int sequence = 0;

	public static int nextSequence() {
		sequence++;
		if (sequence > Integer.MAX_VALUE) {
			sequence = 1;
		}
		return sequence;
	}
}

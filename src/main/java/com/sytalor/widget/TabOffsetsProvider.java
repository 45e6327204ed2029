/*
 * Supplies an array of offsets for a given tab position.
 */
package com.sytalor.widget;

public interface TabOffsetsProvider {
	int[] getOffsets(int position);
}

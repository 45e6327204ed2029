/*
 * Compares section heads as Strings with the arguments reversed, giving descending order, so "z"
 * comes before "m"; other types throw ClassCastException.
 */
package com.sytalor.widget.adapter;

import java.util.Comparator;

class SectionKeyResortComparator implements Comparator{
	final TransactionAdapter owner;

	SectionKeyResortComparator(TransactionAdapter adapter) {
		this.owner = adapter;
	}

	public int compareDescending(String lhs, String rhs) {
		return rhs.compareTo(lhs);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareDescending((String)lhs, (String)rhs);
	}
}

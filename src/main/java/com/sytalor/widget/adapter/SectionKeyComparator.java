/*
 * Orders TransactionAdapter section heads by String.compareTo with its arguments swapped, so "b"
 * sorts before "a"; a non-String argument fails the cast.
 */
package com.sytalor.widget.adapter;

import java.util.Comparator;

class SectionKeyComparator implements Comparator{
	final TransactionAdapter owner;

	SectionKeyComparator(TransactionAdapter adapter) {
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

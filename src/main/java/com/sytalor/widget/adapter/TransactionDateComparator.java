/*
 * Sorts TransactionBean items in descending order of getDate by swapping the compareTo arguments.
 * TransactionAdapter's constructor sorts with it before grouping the rows into sections.
 */
package com.sytalor.widget.adapter;

import com.sytalor.coopay.domain.TransactionBean;

import java.util.Comparator;

class TransactionDateComparator implements Comparator{
	final TransactionAdapter owner;

	TransactionDateComparator(TransactionAdapter adapter) {
		this.owner = adapter;
	}

	public int compareByDate(TransactionBean left, TransactionBean right) {
		return right.getDate().compareTo(left.getDate());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((TransactionBean)lhs, (TransactionBean)rhs);
	}
}

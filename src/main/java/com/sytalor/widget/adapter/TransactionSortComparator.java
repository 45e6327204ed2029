/*
 * Gives the same descending getDate order as TransactionDateComparator.
 * TransactionAdapter.sortAndIndex re-sorts with it on every notifyDataSetChanged, before the
 * section positions are rebuilt.
 */
package com.sytalor.widget.adapter;

import com.sytalor.coopay.domain.TransactionBean;

import java.util.Comparator;

class TransactionSortComparator implements Comparator{
	final TransactionAdapter owner;

	TransactionSortComparator(TransactionAdapter adapter) {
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

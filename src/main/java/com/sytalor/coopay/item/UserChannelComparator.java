/*
 * Orders channel statuses by ascending position, treating a null on either side as equal;
 * saveUserChannels sorts with it.
 */
package com.sytalor.coopay.item;

import java.util.Comparator;

class UserChannelComparator implements Comparator<MainGridViewItemStatus> 
{
	final MainItemManager manager;

	public int comparePosition(MainGridViewItemStatus lhs, MainGridViewItemStatus rhs) 
	{
		if (lhs == null || rhs == null) 
		{
			return 0;
		}

		// Subtraction gives the sign of the difference for the small index-based positions that
		// saves assign, e.g. 4 - 1 = 3 puts the first item later.
		return lhs.getPosition() - rhs.getPosition();
	}

	@Override
	public int compare(MainGridViewItemStatus o1, MainGridViewItemStatus o2) {
		return comparePosition(o1, o2);
	}

	UserChannelComparator(MainItemManager manager) {
		super();
		this.manager = manager;
	}
}

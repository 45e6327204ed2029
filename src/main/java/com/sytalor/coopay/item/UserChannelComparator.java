package com.sytalor.coopay.item;

import java.util.Comparator;

/**
 * Orders items by ascending position. A null on either side compares as equal.
 */
class UserChannelComparator implements Comparator<Object> 
{
	final MainItemManager mShoppingCartManager;

	public int comparePosition(MainGridViewItemStatus lhs, MainGridViewItemStatus rhs) 
	{
		if (lhs == null || rhs == null) 
		{
			return 0;
		}

		Integer left = 0;
		Integer right = 0;
		left = lhs.getPosition();
		right = rhs.getPosition();

		// Positions are list indices, so the subtraction cannot overflow.
		return left - right;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return comparePosition((MainGridViewItemStatus) o1,
				(MainGridViewItemStatus) o2);
	}

	UserChannelComparator(MainItemManager shoppingCartManager) {
		super();
		mShoppingCartManager = shoppingCartManager;
	}
}

/*
 * Fills in ChargingActivity's three hooks: the title, two tab titles and one fragment per pager
 * position.
 */
package com.sytalor.coopay.ui;

import android.support.v4.app.Fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.fragment.BonusOtherFragment;
import com.sytalor.coopay.ui.fragment.BonusSelfFragment;

/**
 * Buy bonus: the "for myself" and "for others" pages in ChargingActivity's pager and tab strip.
 */
public class BuyBonusActivity extends ChargingActivity {

	@Override
	int titleId() {
		return R.string.buy_bonus;
	}

	@Override
	int[] tabTitleIds() {
		return new int[] { R.string.sub_item_bonusself, R.string.sub_item_bonusother };
	}

	@Override
	Fragment newPage(int position) {
		// Any position other than 0 gives the others page, so the pager must have exactly the two
		// tabs listed above.
		return position == 0 ? new BonusSelfFragment() : new BonusOtherFragment();
	}
}

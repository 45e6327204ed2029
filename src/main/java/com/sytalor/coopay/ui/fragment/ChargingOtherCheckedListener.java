/*
 * Switches the charging screen between the cash and card panels as the radio selection changes,
 * showing one and taking the other out of layout with GONE.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.sytalor.coopay.R;

class ChargingOtherCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ChargingOtherFragment fragment;
	ChargingOtherCheckedListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both panels get postInvalidate so each is redrawn after its visibility change; any other
		// checked id leaves both as they are.
		switch (checkedId) {
			case R.id.cashCharging:
				this.fragment.cashLayout.setVisibility(View.VISIBLE);
				this.fragment.cardLayout.setVisibility(View.GONE);
				this.fragment.cardLayout.postInvalidate();
				this.fragment.cashLayout.postInvalidate();
				break;
			case R.id.cardCharging:
				this.fragment.cashLayout.setVisibility(View.GONE);
				this.fragment.cardLayout.setVisibility(View.VISIBLE);
				this.fragment.cardLayout.postInvalidate();
				this.fragment.cashLayout.postInvalidate();
				break;
		}
	}
}

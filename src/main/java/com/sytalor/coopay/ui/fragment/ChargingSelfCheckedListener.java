/*
 * Switches the self-charging screen between the cash and card panels as the radio selection
 * changes, then asks the fragment to refresh its button state. Other ids change nothing.
 */
package com.sytalor.coopay.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.sytalor.coopay.R;

class ChargingSelfCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ChargingSelfFragment fragment;
	ChargingSelfCheckedListener(ChargingSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.cashCharging:
				this.fragment.cashLayout.setVisibility(View.VISIBLE);
				this.fragment.cardLayout.setVisibility(View.GONE);
				this.fragment.cardLayout.postInvalidate();
				this.fragment.cashLayout.postInvalidate();
				// updateButtonState runs after the visibility swap, so any check it makes sees the
				// panel now shown.
				this.fragment.updateButtonState();
				break;
			case R.id.cardCharging:
				this.fragment.cashLayout.setVisibility(View.GONE);
				this.fragment.cardLayout.setVisibility(View.VISIBLE);
				this.fragment.cardLayout.postInvalidate();
				this.fragment.cashLayout.postInvalidate();
				this.fragment.updateButtonState();
				break;
		}
	}
}

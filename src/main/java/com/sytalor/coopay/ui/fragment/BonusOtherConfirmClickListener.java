/*
 * Positive button of the bonus dialog. A click calls submitPayment on the fragment, and neither
 * the dialog nor which button was pressed is examined.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.DialogInterface;

	/**
	 * Dialog button that resubmits the payment.
	 */
	class BonusOtherConfirmClickListener implements DialogInterface.OnClickListener {
		final BonusOtherFragment fragment;

		BonusOtherConfirmClickListener(BonusOtherFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses whatever the fields hold at click time.
			this.fragment.submitPayment();
		}
	}

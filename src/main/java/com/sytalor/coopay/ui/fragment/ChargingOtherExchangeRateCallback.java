/*
 * Takes the exchange-rate reply and derives the settlement amount from the local amount the user
 * typed. That amount is divided by the rate, formatted, and written into the settlement field. A
 * failed request and an unparsable local amount each show a toast. A non-zero result or an empty
 * rate leaves the fields untouched.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.Selection;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryExchangeRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;
import com.sytalor.util.StringFormatUtil;
import com.sytalor.format.StringUtils;

public class ChargingOtherExchangeRateCallback implements ResultCallback {
	final ChargingOtherFragment fragment;
	public ChargingOtherExchangeRateCallback(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if ((result == null) || (result.getStatus().intValue() != 0)) {
			ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.query_exchange_rate_failed), 3500);
			return;
		}
		String response = (String)result.getReturnObject("operationDeliver");

		QueryExchangeRateResponse resp = new QueryExchangeRateResponse(response);
		if (resp.getResult() == 0) {
			String strRate = resp.getExchangeRate();
			if ((strRate != null) && (!strRate.isEmpty())) {
				// A local amount left empty or non-numeric (a lone ".") is an invalid amount.
				double localAmount;
				try {
					localAmount = Double.valueOf(this.fragment.localAmountInput.getText().toString()).doubleValue();
				} catch (NumberFormatException e) {
					ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.pay_amount_formate_error), 1);
					return;
				}
				double rate = Double.valueOf(strRate).doubleValue();
				// For example, a local amount of 100 at a rate of 8 gives 12.5 for the settlement
				// field.
				double settlementAmount = StringUtils.divide2(localAmount, rate, 2);
				// Results above 99999999 are refused with a toast, and the settlement field keeps
				// its old text.
				if (settlementAmount > 99999999.0D) {
					ToastUtils.show(this.fragment.getActivity(), this.fragment.getString(R.string.amount_too_big), 1);
				}
				else {
					this.fragment.settlementAmountInput.setText(StringFormatUtil.formatAmount(settlementAmount));
					Editable e = this.fragment.settlementAmountInput.getText();
					// Moving the selection to the end puts the cursor after the new text rather
					// than at its start.
					Selection.setSelection(e, e.length());
				}
			}
		}
	}
}

/*
 * Receives the exchange-rate reply of the own top-up and writes the converted settlement amount
 * into the ChargingSelfFragment. The local amount is read from the field when the reply arrives,
 * not when the request was sent, so it matches the field's current text. Only a failed transport
 * shows a toast of its own. A parsed reply either writes the field, shows an amount toast, or does
 * nothing.
 */
package com.sytalor.coopay.ui.fragment;

import android.text.Editable;
import android.text.Selection;

import com.sytalor.util.StringFormatUtil;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryExchangeRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;

/**
 * Converts the local amount into the settlement amount using the queried rate.
 */
public class ChargingSelfExchangeRateCallback implements ResultCallback {
	private final ChargingSelfFragment fragment;
	
	public ChargingSelfExchangeRateCallback(ChargingSelfFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult rslt) {
		// This is the only check whose failure shows the rate-failure toast in the else branch.
		if (rslt != null && rslt.getStatus().intValue() == 0) {
			String data = (String)rslt.getReturnObject("operationDeliver");
			QueryExchangeRateResponse response = new QueryExchangeRateResponse(data);
			if (response.getResult() == 0) {
				String rate = response.getExchangeRate();
				if(rate != null && !rate.isEmpty()) {
					// An amount field left empty or non-numeric (a lone ".") is an invalid amount.
					double toCharge;
					try {
						// The field text is parsed as a double, so "100" gives 100.0.
						toCharge = Double.valueOf(fragment.localAmountInput.getText().toString()).doubleValue();
					} catch (NumberFormatException e) {
						ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.pay_amount_formate_error), 1);
						// Returning here leaves the settlement field as it was.
						return;
					}
					// This is the local amount divided by the rate. For example, 100 at a rate of
					// 8 gives 12.5.
					double amount = StringUtils.divide2(toCharge, Double.valueOf(rate).doubleValue(), 2);
					// Above 99,999,999 the settlement field is left unchanged.
					if (amount > 99999999.0) {
						ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.amount_too_big), 1);
					}else{
						// Setting the text fires the settlement field's watchers, such as
						// ChargingSelfInputWatcher, so the OK button is re-evaluated.
						fragment.settlementInput.setText(StringFormatUtil.format(amount));
						Editable edit = fragment.settlementInput.getText();
						// Puts the cursor after the new text.
						Selection.setSelection(edit, edit.length());
					}
				}
			}
		} else {
			// A nonzero result code or an empty rate shows nothing.
			ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.query_exchange_rate_failed), 3500);
		}
	}
}

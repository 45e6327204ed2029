/*
 * Turns an exchange rate reply into the settlement amount: the local amount typed by the user is
 * divided by the returned rate, rounded to two decimals and written to the settlement field. A
 * failed request shows a toast; a non-zero result or an empty rate leaves the field untouched.
 */
package com.sytalor.coopay.ui;

import android.text.Editable;
import android.text.Selection;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryExchangeRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.StringFormatUtil;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;

public class ExchangeRateResultCallback implements ResultCallback {

	public ExchangeRateResultCallback(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onResult(ProcessResult result) {
		if (result != null && result.getStatus() == 0) {
			String operationDeliver = (String) result.getReturnObject("operationDeliver");
			
			QueryExchangeRateResponse qeResponse = new QueryExchangeRateResponse(operationDeliver);
			if(qeResponse.getResult() == 0)
			{
				String rate = qeResponse.getExchangeRate();
				if(rate != null && !rate.isEmpty())
				{
					// 贷币结算金额保留2位小数
					// A local amount left empty or non-numeric (a lone ".") is an invalid amount.
					double usd;
					try {
						usd = Double.valueOf(activity.localAmountView.getText().toString());
					} catch (NumberFormatException e) {
						ToastUtils.showToast(activity, activity.getString(R.string.pay_amount_formate_error), Toast.LENGTH_LONG);
						return;
					}
					double usd2 = Double.valueOf(rate);
					// E.g. a local amount of 700 at rate "7.0" gives 100.0; divide2 rounds to the
					// 2 decimal places passed here.
					double usd3 = StringUtils.divide2(usd, usd2, 2);
					
					// Results above 99999999 are refused with a toast, and the settlement field
					// keeps its old value.
					if(usd3 > 99999999)
					{
						ToastUtils.showToast(activity, activity.getString(R.string.amount_too_big), Toast.LENGTH_LONG);
					}
					else
					{
						activity.settlementAmountView.setText(StringFormatUtil.formatAmount(usd3));
						Editable etext = activity.settlementAmountView.getText();
						// Puts the cursor at the end of the newly written amount.
						Selection.setSelection(etext, etext.length());
					}
				}
			}
		} else {
			ToastUtils.showToast(
					activity,
					activity.getString(R.string.query_exchange_rate_failed),
					3500);
		}
	}

}

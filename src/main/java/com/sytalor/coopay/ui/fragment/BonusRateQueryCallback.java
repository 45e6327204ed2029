/*
 * Handles the reply to a bonus rate query for BonusOtherFragment and keeps the bonus text that was
 * sent. A zero result with a non-empty amount fills the settlement field and records that bonus in
 * pricedBonus; an empty amount changes nothing. Failures show the server's info text, or a message
 * resolved from the result code, or a fixed failure string.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryBonusRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class BonusRateQueryCallback implements ResultCallback {
	private final BonusOtherFragment fragment;
	private final String bonus;
	
	public BonusRateQueryCallback(BonusOtherFragment fragment, String bonus) {
		super();
		this.fragment = fragment;
		this.bonus = bonus;
	}
	
	@Override
	public void onResult(ProcessResult rslt) {
		if (rslt != null && rslt.getStatus().intValue() == 0) {
			String data = (String)rslt.getReturnObject("operationDeliver");
			QueryBonusRateResponse response = new QueryBonusRateResponse(data);
			if (response.getResult() == 0) {
				String amount = response.getAmount();
				if(amount != null && !amount.isEmpty()) {
					// Records the bonus text that was sent, which may differ from the text now
					// shown. The focus listener compares against this to skip repeat queries.
					fragment.pricedBonus = bonus;
					fragment.etSettlementAmount.setText(amount);
				}
			} else if (response.getInfoString() != null && !response.getInfoString().isEmpty()) {
				ToastUtils.show(fragment.getActivity(), response.getInfoString(), 1);
			} else {
				// For example, result 3 with no info text shows resolveErrorMessage("3").
				ToastUtils.show(fragment.getActivity(), fragment.resolveErrorMessage(Integer.toString(response.getResult())), 1);
			}
		} else {
			ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.result_hint_failed_query_BonusRate), 1);
		}
	}
}

/*
 * Handles the reply to a bonus rate query. On transport status 0 it parses the "operationDeliver"
 * string into a QueryBonusRateResponse. On result 0 it writes the returned amount into the
 * settlement field and records which bonus was priced. Any failure becomes a toast, using the
 * server's info string first, then a message resolved from the result code, then a fixed failure
 * string.
 */
package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryBonusRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class BonusSelfRateCallback implements ResultCallback {

	final BonusSelfFragment fragment;
	/**
	 * The bonus text the query was sent for, fixed when the callback is created.
	 */
	final String bonus;

	public BonusSelfRateCallback(BonusSelfFragment fragment, String bonus) {
		this.fragment = fragment;
		this.bonus = bonus;
	}

	@Override
	public void onResult(ProcessResult result) {
		if (result != null && result.getStatus() == 0) {
			String source = (String) result.getReturnObject("operationDeliver");

			QueryBonusRateResponse queryBonusRateResponse = new QueryBonusRateResponse(
					source);

			if (queryBonusRateResponse.getResult() == 0) {
				String ammount = queryBonusRateResponse.getAmount();
				// A null or empty amount leaves the settlement field and pricedBonus unchanged and
				// shows no toast.
				if (ammount != null && !ammount.isEmpty()) {
					// the bonus that was priced, which the user may have changed since
					fragment.pricedBonus = bonus;
					fragment.settlementInput.setText(ammount);
				}
			} else {
				if (queryBonusRateResponse.getInfoString() != null
						&& !queryBonusRateResponse.getInfoString().isEmpty()) {
					ToastUtils.showToast(fragment.getActivity(),
							queryBonusRateResponse.getInfoString(),
							1);
				} else {
					ToastUtils.showToast(fragment.getActivity(),
							fragment.resolveErrorMessage(Integer
									.toString(queryBonusRateResponse.getResult())),
							1);
				}
			}

		} else {
			ToastUtils.showToast(fragment.getActivity(), fragment
					.getString(R.string.result_hint_failed_query_BonusRate),
					1);
		}
	}

}

package com.sytalor.coopay.ui.fragment;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryBonusRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.ToastUtils;

public class BonusSelfRateCallback implements ResultCallback {

	final BonusSelfFragment fragment;

	public BonusSelfRateCallback(BonusSelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(ProcessResult result) {
		if (result != null && result.getStatus() == 0) {
			String source = (String) result.getReturnObject("operationDeliver");

			QueryBonusRateResponse queryBonusRateResponse = new QueryBonusRateResponse(
					source);

			if (queryBonusRateResponse.getResult() == 0) {
				String ammount = queryBonusRateResponse.getAmount();
				if (ammount != null && !ammount.isEmpty()) {
					fragment.pendingAmount = fragment.bonusInput.getText()
							.toString();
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

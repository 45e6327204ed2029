/*
 * Shows the result of a balance request in BalanceActivity. onResult reads the payload stored
 * under "operationDeliver" and wraps it in BalanceResponse. When the transport status and the
 * response result are both 0, it copies three mark and amount pairs and two expiry times from the
 * info JSON into the activity's views, then shows layoutBalance. Every other outcome ends in a
 * long toast: the server's message, a message mapped from the result code, or the generic balance
 * failure string.
 */
package com.sytalor.coopay.ui;

import android.view.View;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.BalanceResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.util.JsonUtils;
import com.sytalor.util.ToastUtils;

public class BalanceResultHandler implements ResultCallback {

	/**
	 * Held so the callback can write into the activity's package-visible views and use its parse
	 * and format helpers.
	 */
	final BalanceActivity activity;

	public BalanceResultHandler(BalanceActivity act) {
		activity = act;
	}

	@Override
	public void onResult(ProcessResult result) {

		// A null result or any nonzero status skips parsing entirely and falls through to the
		// generic failure toast.
		if (result != null && result.getStatus() == 0) {
			String response = (String) result
					.getReturnObject("operationDeliver");
			
			BalanceResponse br = new BalanceResponse(response);
			if(br.getResult()== 0){
				String infoStr = br.getInfoString();
				String basicAcctMark = "";
				String basicAcctAmt = "";
				// With a null info string nothing is updated and no toast appears, so the views
				// keep what they last showed.
				if (infoStr != null) {
					// One try covers all fields. If any lookup throws, the fields after it stay
					// unfilled, layoutBalance is not made visible and the failure toast shows.
					try {
						basicAcctMark = JsonUtils.getValue(infoStr,
								"basicAccountMark").toString();
						basicAcctAmt = JsonUtils.getValue(infoStr,
								"basicAmt").toString();
						// 填充数据
						activity.tvBasicAccount.setText(basicAcctMark + basicAcctAmt);

						String topupAcctMark = JsonUtils.getValue(infoStr,
								"topupAccountMark").toString();
						String topupAcctAmt = JsonUtils.getValue(infoStr,
								"topupAmt").toString();
						activity.tvTopupAccount.setText(topupAcctMark + topupAcctAmt);
						String topupExpTime = JsonUtils.getValue(
								infoStr, "topupExpTime")
								.toString();
						// An empty expiry leaves tvTopupExpTime unchanged; a non-empty one is
						// parsed and then reformatted by the activity.
						if (topupExpTime != null && !topupExpTime.isEmpty()) {
							activity.tvTopupExpTime.setText(activity
									.formatExpTime(activity.parseExpTime(topupExpTime)));
						}
						String bonusAcctMark = JsonUtils.getValue(infoStr,
								"bonusAccountMarke").toString();
						String bonusAcctAmt = JsonUtils.getValue(infoStr,
								"bonusAmt").toString();
						activity.tvBonusAccount.setText(bonusAcctMark + bonusAcctAmt);

						String bonusExpTime = JsonUtils.getValue(infoStr,
								"bonusExpTime").toString();
						if (bonusExpTime != null && !bonusExpTime.isEmpty()) {
							activity.tvBonusExpTime.setText(activity
									.formatExpTime(activity.parseExpTime(bonusExpTime)));
						}
						activity.layoutBalance.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(activity,
								activity.getString(R.string.result_hint_failed_balance),
								Toast.LENGTH_LONG);
					}
				}
			}else{
				// On a failed result the server's message is preferred. Without one, the result
				// code is mapped through resolveErrorMessage.
				if(br.getInfoString()!= null&&!br.getInfoString().isEmpty()){
					ToastUtils
					.show(activity,
							br.getInfoString(), Toast.LENGTH_LONG);
				}else{
					// Integer.toString gives resolveErrorMessage the string form of the code, so a
					// result of 3 is looked up as "3".
					ToastUtils
					.show(activity,
							activity.resolveErrorMessage(Integer.toString(br.getResult())), Toast.LENGTH_LONG);
				}
			}
		} else {
			ToastUtils.show(activity,
					activity.getString(R.string.result_hint_failed_balance),
					Toast.LENGTH_LONG);
		}

	}
}

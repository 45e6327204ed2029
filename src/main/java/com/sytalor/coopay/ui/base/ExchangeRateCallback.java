/*
 * Reply handler for the rate request that TransferBaseFragment.requestExchangeRate starts. It
 * reads the fragment's local amount field, converts it with the returned rate and writes the
 * result into the fragment's settlement amount field. The user sees a toast only when the request
 * fails, the local amount does not parse, or the result is too large.
 */
package com.sytalor.coopay.ui.base;

import android.text.Editable;
import android.text.Selection;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryExchangeRateResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.util.StringFormatUtil;
import com.sytalor.util.ToastUtils;

/**
 * Rate reply (cmd 29): the settlement amount becomes the local amount divided by the rate, to two
 * decimals; 1300 at 6.5 gives 200.00.
 */
class ExchangeRateCallback implements ResultCallback {
    final TransferBaseFragment fragment;

    ExchangeRateCallback(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ProcessResult result) {
        // A null result or a non-zero status shows the failure toast for 3500 ms, and the
        // settlement field keeps its text.
        if (result == null || result.getStatus() != 0) {
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.query_exchange_rate_failed), 3500);
            return;
        }
        QueryExchangeRateResponse response = new QueryExchangeRateResponse(
                (String) result.getReturnObject("operationDeliver"));
        String rate = response.getExchangeRate();
        // A query that the server rejects, or a reply with a null or empty rate, ends here without
        // any toast and leaves the settlement field unchanged.
        if (response.getResult() != 0 || rate == null || rate.isEmpty()) {
            return;
        }
        // a local amount left empty or non-numeric (a lone ".") is an invalid amount
        double local;
        try {
            local = Double.valueOf(fragment.localAmountEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.pay_amount_formate_error), Toast.LENGTH_LONG);
            return;
        }
        double settlement = StringUtils.divide2(local, Double.valueOf(rate), 2);
        // A result above 99999999 is refused with a toast, and the field keeps its old text.
        if (settlement > 99999999) {
            ToastUtils.show(fragment.getActivity(), fragment.getString(R.string.amount_too_big), Toast.LENGTH_LONG);
        } else {
            fragment.amountEdit.setText(StringFormatUtil.formatAmount(settlement));
            Editable text = fragment.amountEdit.getText();
            // The cursor is moved after the new text so that further typing appends to it.
            Selection.setSelection(text, text.length());
        }
    }
}

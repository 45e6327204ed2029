/*
 * Shows one transaction passed in through the "bean" intent extra. onCreate binds the
 * transaction's fields to text views, then turns its numeric status into a label with
 * getResultText and an icon with getResultDrawable. Status -1 has its own failure resources. Any
 * other status indexes a typed drawable array, and its label is matched against "<status>-<text>"
 * string entries.
 */
package com.sytalor.coopay.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.domain.TransactionBean;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.format.StringUtils;

public class DetailTransactionActivity extends BaseActivity {
	TransactionBean item;
	TextView account, payer, amount, time, tv_type, tv_transid, status,
			tv_description;

	/**
	 * Returns the failure icon for -1. Otherwise it returns the drawable at index i of
	 * transfer_result_img, or null when i is outside the array; status 5 with a 3-entry array
	 * gives null.
	 */
	public Drawable getResultDrawable(int i) {
		final Resources r = getResources();
		Drawable d = null;
		if (i == -1) {
			d = r.getDrawable(R.drawable.ic_transfer_failed);
		} else {
			TypedArray ta = r.obtainTypedArray(R.array.transfer_result_img);
			int length = ta.length();
			if (i >= 0 && i < length) {
				d = ta.getDrawable(i);
			}
			// The TypedArray is recycled right after the lookup, so it must not be read after this
			// point.
			ta.recycle();
		}
		if (d != null) {
			// setCompoundDrawables draws a drawable with whatever bounds it already has, unlike
			// the WithIntrinsicBounds variant, so the minimum size is applied here.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}
		return d;
	}

	/**
	 * Looks up the label for a status string; i must be non-null because trim is called on it.
	 */
	public String getResultText(String i) {
		final Resources res = getResources();
		String[] transferResArr = res.getStringArray(R.array.transfer_result);

		if (i.trim().equals("-1")) {
			return getString(R.string.transfer_result_failed);
		} else {
			int index;
			// entries look like "<status>-<text>"
			for (String r : transferResArr) {
				String tmp = new StringBuffer().append(i).append('-')
						.toString();
				// For i = "2" the prefix is "2-", so an entry "2-Success" yields "Success"; the
				// dash stops "2" from matching an entry "21-...".
				if (r.startsWith(tmp)) {
					index = tmp.length();
					return r.substring(index);
				}
			}
			// No entry matched, so the unknown-result text is shown with the raw status appended.
			return getString(R.string.unknown_result) + i;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_transaction);
		// The caller must supply a TransactionBean under "bean"; every field read below depends on
		// it.
		item = (TransactionBean) getIntent().getSerializableExtra("bean");
		TextView titleTxt = (TextView) this.findViewById(R.id.batText);
		titleTxt.setText(R.string.item_detail_transaction);

		account = (TextView) findViewById(R.id.tv_userName);
		payer = (TextView) findViewById(R.id.tv_phoneNum);
		amount = (TextView) findViewById(R.id.tv_amount);
		time = (TextView) findViewById(R.id.tv_date);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_transid = (TextView) findViewById(R.id.tv_transid);
		tv_description = (TextView) findViewById(R.id.tv_description);

		status = (TextView) findViewById(R.id.status_img);

		account.setText(item.getUserName());
		payer.setText("+"
				+ StringUtils.stripSeparators(item.getPhoneNumber()));
		amount.setText(item.getAmt());
		time.setText(item.getDate());

		String transid = item.getTransId();
		String des = item.getReason();
		tv_transid.setText(transid);
		tv_description.setText(des);

		// The status is made a string for the text lookup but passed as an int for the icon
		// lookup.
		status.setText(getResultText("" + item.getStatus()));
		// A failure while loading or attaching the icon is only logged, which leaves the label
		// shown without an image.
		try {
			status.setCompoundDrawables(getResultDrawable(item.getStatus()),
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

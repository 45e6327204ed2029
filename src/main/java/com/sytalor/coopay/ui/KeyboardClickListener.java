/*
 * Drives a custom dialpad for the phone number field: key buttons insert their label at the
 * cursor, delete removes the character before it, hide clears the field and resets the keyboard,
 * and send starts a user lookup for the typed number.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LocationReportTask;

public class KeyboardClickListener implements View.OnClickListener {

	public KeyboardClickListener(DemandActivity a) {
		activity = a;
	}

	final DemandActivity activity;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyboard_btn1:
		case R.id.keyboard_btn2:
		case R.id.keyboard_btn3:
		case R.id.keyboard_btn4:
		case R.id.keyboard_btn5:
		case R.id.keyboard_btn6:
		case R.id.keyboard_btn7:
		case R.id.keyboard_btn8:
		case R.id.keyboard_btn9:
		case R.id.keyboard_btn_xinghao:
		case R.id.keyboard_btn0:
		case R.id.keyboard_btn_jinghao:
			// The label goes in at the selection start, so a digit typed mid-number lands there
			// rather than at the end.
			int currentCursorPosition = activity.phoneNumView.getSelectionStart();
			String strInputValue = null;
			if (v instanceof Button) {
				strInputValue = ((Button) v).getText().toString();
			}
			activity.phoneNumView.getEditableText().insert(
					currentCursorPosition, strInputValue);
			break;
		case R.id.keyboard_btn_hide:
			activity.phoneNumView.setText("");
			activity.resetKeyboard();
			break;
		case R.id.keyboard_btn_send:
			// Send does nothing when the field is empty or checkNetworkAvailable reports no
			// network.
			if(activity.phoneNumView.getText().toString().isEmpty()) break;
			if(false == activity.checkNetworkAvailable()) break;
			String phoneNumber = activity.phoneNumView.getText().toString();
			activity.resetKeyboard();
			
			// Cancels any earlier lookup before starting a new one with a UserQueryResultCallback
			// on the shared thread pool.
			if(activity.queryTask != null) { activity.queryTask.cancel(true); }
			activity.queryTask = new LocationReportTask(activity, new UserQueryResultCallback(activity));
			activity.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (byte) 0, (byte) 0, activity.lastLocation, -1, (byte) 1, phoneNumber, 0l, activity.settlementAmountView.getText().toString());
			break;
		case R.id.keyboard_btn_del:
			try {
				int pos = activity.phoneNumView.getSelectionStart();
				// With the cursor at the start, pos - 1 is -1; the delete then fails, and the
				// exception is caught and printed, leaving the text unchanged.
				activity.phoneNumView.getEditableText().delete(pos - 1, pos);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}

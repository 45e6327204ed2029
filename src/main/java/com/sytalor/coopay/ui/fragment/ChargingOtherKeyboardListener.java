/*
 * Drives the custom on-screen keypad for the phone number field. Digit, star and hash keys insert
 * their label at the cursor, and delete removes the character before it. Hide clears the field and
 * closes the keypad, and send starts a user lookup whose reply goes to
 * ChargingOtherUserQueryCallback.
 */
package com.sytalor.coopay.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LocationReportTask;

public class ChargingOtherKeyboardListener implements View.OnClickListener {
	final ChargingOtherFragment fragment;
	public ChargingOtherKeyboardListener(ChargingOtherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.keyboard_btn_hide:
				fragment.phoneNumEdit.setText("");

				fragment.hideKeyboard();
				break;
			case R.id.keyboard_btn_del:
				try {
					int start = fragment.phoneNumEdit.getSelectionStart();
					// With the cursor at 0 the range (-1, 0) is out of bounds; the exception is
					// caught and logged, so the key does nothing.
					fragment.phoneNumEdit.getEditableText().delete(start - 1, start);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.keyboard_btn_send:
				// Send needs a non-empty number and an available network; otherwise the key does
				// nothing.
				if (!fragment.phoneNumEdit.getText().toString().isEmpty() && true == fragment.checkNetworkAvailable()) {
					String phoneNum = fragment.phoneNumEdit.getText().toString();
					fragment.hideKeyboard();
					// An earlier lookup still held in pendingTask is cancelled before the new task
					// replaces it, so two lookups do not run side by side.
					if (fragment.pendingTask != null) {
						fragment.pendingTask.cancel(true);
					}
					fragment.pendingTask = new LocationReportTask(fragment, new ChargingOtherUserQueryCallback(fragment));
					// The thread pool executor lets this task start without waiting behind others
					// on AsyncTask's default serial executor.
					fragment.pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							(byte) 0, (byte) 0, null, -1, (byte) 1, phoneNum, 0L,
							fragment.settlementAmountInput.getText().toString());
				}
				break;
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
				int start = fragment.phoneNumEdit.getSelectionStart();
				String str = null;
				// Only Button views supply text; for any other view str stays null.
				if ((v instanceof Button)) {
					str = ((Button) v).getText().toString();
				}

				fragment.phoneNumEdit.getEditableText().insert(start, str);
		}
	}
}

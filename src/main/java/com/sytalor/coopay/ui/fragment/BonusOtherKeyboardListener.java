/*
 * Routes '#' keypad clicks on the bonus screen by view id. Text keys and delete edit phoneNumEdit
 * in place, and hide clears the field and closes the keypad. Send starts a LocationReportTask with
 * BonusOtherUserQueryCallback as the reply handler. The fragment's locationReportTask field keeps
 * the current lookup, so each new send cancels it first.
 */
package com.sytalor.coopay.ui.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LocationReportTask;

/**
 * Keys of the in-app '#' keypad of the bonus-for-another screen.
 */
public class BonusOtherKeyboardListener implements View.OnClickListener {
	final BonusOtherFragment fragment;

	public BonusOtherKeyboardListener(BonusOtherFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
			case R.id.keyboard_btn_jinghao:{
				// Digit, star and hash keys insert the button's own label at the cursor, so the
				// labels are the text entered.
				int selectionStart = this.fragment.phoneNumEdit.getSelectionStart();
				String keyText = null;
				if (view instanceof Button) {
					keyText = ((Button) view).getText().toString();
				}
				// The text goes in at the selection start; with "12" and the cursor at the end,
				// key 3 gives "123".
				this.fragment.phoneNumEdit.getEditableText().insert(selectionStart, keyText);
				break;
			}
			case R.id.keyboard_btn_hide:{
				// The hide key also discards the typed number.
				this.fragment.phoneNumEdit.setText("");
				this.fragment.hideKeyboard();
				break;
			}
			case R.id.keyboard_btn_send:{
				// An empty number, or no network, leaves the keyboard open and sends nothing.
				if (this.fragment.phoneNumEdit.getText().toString().isEmpty()) {
					break;
				}
				if (true == this.fragment.checkNetworkAvailable()) {
					String  phoneNumber = this.fragment.phoneNumEdit.getText().toString();
					this.fragment.hideKeyboard();
					// An earlier lookup is cancelled before the new one starts.
					if (this.fragment.locationReportTask != null) {
						this.fragment.locationReportTask.cancel(true);
					}
					this.fragment.locationReportTask = new LocationReportTask(this.fragment,
							new BonusOtherUserQueryCallback(this.fragment));
					// Unlike the transfer keypad, this call passes null in the location slot, so
					// no GPS fix is sent, and the last argument is the bonus text; typing "123"
					// with bonus "50" sends code "123" and amount text "50".
					this.fragment.locationReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (byte) 0, (byte) 0, null,
							-1, (byte) 1, phoneNumber, 0L, this.fragment.etBonus.getText().toString());
				}
					// When the network check fails, the block is skipped and this break still
					// leaves the switch.
					break;
				}
			case R.id.keyboard_btn_del:{
				// With the cursor at 0, delete(-1, 0) throws and is caught, so nothing is removed.
				try {
					int selectionStart = this.fragment.phoneNumEdit.getSelectionStart();
					this.fragment.phoneNumEdit.getEditableText().delete(selectionStart - 1, selectionStart);
				}
				catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			// Delete falls through to here, which only breaks.
			default:{
				break;
			}
		}
	}
}

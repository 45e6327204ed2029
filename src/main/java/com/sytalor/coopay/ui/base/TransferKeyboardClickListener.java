/*
 * Routes clicks of the '#' keypad by view id. Text keys edit phoneNumEdit in place, hide clears
 * the field and closes the keypad, and delete removes one character before the cursor. Send starts
 * a LocationReportTask whose reply goes to TransferUserIdQueryCallback. The fragment's requestTask
 * field holds the one current lookup, so each send cancels the previous lookup before it starts a
 * new one.
 */
package com.sytalor.coopay.ui.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LocationReportTask;

/**
 * Keys of the in-app '#' keypad of the transfer screens. Digits, '*' and '#' go into the payee
 * number at the cursor; Send looks the typed code up (cmd 25) with the last GPS fix and the amount.
 */
class TransferKeyboardClickListener implements View.OnClickListener {
    final TransferBaseFragment fragment;

    TransferKeyboardClickListener(TransferBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.keyboard_btn0:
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
        case R.id.keyboard_btn_jinghao:
            // The label is inserted at the selection start without replacing any selection; with
            // the cursor after "12" in "123", key 4 gives "1243".
            int cursor = fragment.phoneNumEdit.getSelectionStart();
            fragment.phoneNumEdit.getEditableText().insert(cursor, ((Button) v).getText().toString());
            break;
        case R.id.keyboard_btn_hide:
            // The field is cleared before closeKeyboard, so hiding the keypad always discards the
            // typed code.
            fragment.phoneNumEdit.setText("");
            fragment.closeKeyboard();
            break;
        case R.id.keyboard_btn_del:
            // At the start of the field the range is (-1, 0) and delete throws; that is a no-op.
            try {
                int pos = fragment.phoneNumEdit.getSelectionStart();
                fragment.phoneNumEdit.getEditableText().delete(pos - 1, pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.keyboard_btn_send:
            // An empty field or no network ends the send here with the keypad still open.
            if (fragment.phoneNumEdit.getText().toString().isEmpty() || !fragment.checkNetworkAvailable()) {
                break;
            }
            // closeKeyboard clears the field, so the code is read first.
            String code = fragment.phoneNumEdit.getText().toString();
            fragment.closeKeyboard();
            if (fragment.requestTask != null) {
                // cancel(true) allows the old task's thread to be interrupted, and the field is
                // then reassigned so it refers only to the new task.
                fragment.requestTask.cancel(true);
            }
            fragment.requestTask = new LocationReportTask(fragment, new TransferUserIdQueryCallback(fragment));
            // The varargs are positional: two zero bytes, lastLocation, -1, byte 1, the typed
            // code, 0L and the settlement amount text. That amount is empty whenever the local
            // amount has changed since the last conversion, because TransferLocalAmountWatcher
            // clears it.
            fragment.requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (byte) 0, (byte) 0,
                    fragment.lastLocation, -1, (byte) 1, code, 0L, fragment.amountEdit.getText().toString());
            break;
        default:
            break;
        }
    }
}

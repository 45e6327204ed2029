/*
 * Drives a pay-password change form in which every password has exactly six characters. One
 * watcher serves the three fields, and updateButtonState enables the button only when all three
 * lengths are six. On click the lengths are checked again, then the new password must match the
 * confirmation and differ from the old one. With network available, a PasswordChangeTask is
 * started with the old and new texts. Only the latest task is kept, and onDestroyView cancels it
 * and detaches the watcher.
 */
package com.sytalor.coopay.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.PasswordChangeTask;
import com.sytalor.coopay.ui.base.BaseFragment;

public class PayPasswordChgFragment extends BaseFragment implements View.OnClickListener {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText checkPasswordInput;
    Button okButton;

    com.sytalor.coopay.net.request.PasswordChangeTask changeTask = null;
    AckTask secondaryTask = null;

    final void clearInputs() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        checkPasswordInput.setText("");
    }
    /**
     * Old "123456", new "654321" and confirm "65432" disable the button. Any three six-character
     * texts enable it, even if new and confirm differ.
     */
    final void updateButtonState() {
        // pay passwords are exactly six characters
        if ((checkPasswordInput.getText().toString().length() != 6)
                || (oldPasswordInput.getText().toString().length() != 6)
                || (newPasswordInput.getText().toString().length() != 6)) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }

    }
    @Override
    public void onProgressCancelled() {
        // Only the change request is cancelled here.
        if (changeTask != null) {
            changeTask.cancel(true);
        }
    }

    /**
     * Unlike the login form, no account id is sent, only the old and new passwords.
     */
    public void submitChange() {
        if(changeTask != null) {
            changeTask.cancel(true);
        }
        // The callback is bound to this fragment.
        changeTask = new PasswordChangeTask(this, new ChangePayPwdResultCallback(this));
        changeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                oldPasswordInput.getText().toString(),
                newPasswordInput.getText().toString());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // A length failure returns quietly, with no toast, before the match and difference
                // checks.
                if ((oldPasswordInput.getText().toString().length() != 6) ||
                        (newPasswordInput.getText().toString().length() != 6) ||
                        (checkPasswordInput.getText().toString().length() != 6)) {
                    return;
                }
                if (!newPasswordInput.getText().toString().equals(checkPasswordInput.getText().toString())) {
                    ToastUtils.show(getActivity(), getString(R.string.password_not_match), Toast.LENGTH_LONG);
                    return;
                }
                // Old, new and confirm all "123456" pass the match check above and are refused
                // here.
                if (newPasswordInput.getText().toString().equals(oldPasswordInput.getText().toString())) {
                    ToastUtils.show(getActivity(), getString(R.string.passwords_must_diff), Toast.LENGTH_LONG);
                    return;
                }
                if (true == checkNetworkAvailable()) {
                    submitChange();
                }
                break;
            default:
                break;
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the root are not applied against a
        // container.
        View view = inflater.inflate(R.layout.fm_paypwd_change_layout, null);
        oldPasswordInput = (EditText)view.findViewById(R.id.oldPassword);
        newPasswordInput = (EditText)view.findViewById(R.id.newPassword);
        checkPasswordInput = (EditText)view.findViewById(R.id.checkPassword);

        okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        // Created as a local and stored in inputWatcher, so onDestroyView removes the same
        // instance.
        PayPasswordWatcher watcher = new PayPasswordWatcher(this);
        inputWatcher = watcher;
        oldPasswordInput.addTextChangedListener(watcher);
        newPasswordInput.addTextChangedListener(watcher);
        checkPasswordInput.addTextChangedListener(watcher);

        // Sets the button state before any text change reaches the watcher.
        updateButtonState();

        // Editor actions on the confirm field go to a listener bound to this fragment.
        checkPasswordInput.setOnEditorActionListener(new PayPasswordEditorActionListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled before the watchers are detached.
        onProgressCancelled();

        if(null != oldPasswordInput){
            oldPasswordInput.removeTextChangedListener(inputWatcher);
        }
        if(null != newPasswordInput){
            newPasswordInput.removeTextChangedListener(inputWatcher);
        }
        if(null != checkPasswordInput){
            checkPasswordInput.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = null;
        super.onDestroyView();
    }

    PayPasswordWatcher inputWatcher = null;
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // The network check runs before super.onStart.
        checkNetworkAvailable();
        super.onStart();
    }
}

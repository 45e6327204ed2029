/*
 * Drives a login-password change form. Three fields share one watcher, and the confirm button is
 * enabled only when none of them is empty. On click, the new password must equal the confirmation
 * and differ from the old one. With network available, a LoginPasswordChangeTask is then started
 * with the subscriber id from the cached login result plus the old and new passwords. Only the
 * latest task is kept, and onDestroyView cancels it and detaches the watcher from all three
 * fields.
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
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LoginPasswordChangeTask;
import com.sytalor.coopay.ui.base.BaseFragment;

public class LoginPasswordChgFragment extends BaseFragment implements View.OnClickListener {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText checkPasswordInput;
    Button okButton;

    /**
     * Holds the latest change request; it is cancelled on resubmit, on progress cancel and in
     * onDestroyView.
     */
    LoginPasswordChangeTask changeTask = null;

    final void clearInputs() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        checkPasswordInput.setText("");
    }
    /**
     * Only emptiness counts here, not length. Old "a", new "b" and an empty confirm disable the
     * button; "a", "b", "c" enable it, and the mismatch is caught on click.
     */
    final void updateButtonState() {
        //New Password must exist
        if ((checkPasswordInput.getText().toString().isEmpty())
                || (oldPasswordInput.getText().toString().isEmpty())
                || (newPasswordInput.getText().toString().isEmpty())) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }

    }
    @Override
    public void onProgressCancelled() {
        if (changeTask != null) {
            changeTask.cancel(true);
        }
    }

    /**
     * The subscriber id is read through the cached login result at call time, so that result must
     * be present when the change is submitted.
     */
    public void submitChange() {
        if(changeTask != null) {
            changeTask.cancel(true);
        }
        // The callback is bound to this fragment.
        changeTask = new LoginPasswordChangeTask(this, new ChangeLoginPwdResultCallback(this));
        changeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                CooBillApplication.getInstance().getCacheInfo().getMqttLogInResult().getUserInfo().getSubsId(),
                oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // New must match confirm first, then differ from old. Either failure shows a toast
                // and stops before the network check.
                if (!newPasswordInput.getText().toString().equals(checkPasswordInput.getText().toString())) {
                    ToastUtils.show(getActivity(), getString(R.string.password_not_match), Toast.LENGTH_LONG);
                    return;
                }
                // Old, new and confirm all "abc" pass the match check above and are refused here.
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
        View view = inflater.inflate(R.layout.fm_loginpwd_change_layout, null);
        oldPasswordInput = (EditText)view.findViewById(R.id.oldPassword);
        newPasswordInput = (EditText)view.findViewById(R.id.newPassword);
        checkPasswordInput = (EditText)view.findViewById(R.id.checkPassword);

        okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        // A single watcher instance goes on all three fields and is kept in a field so the same
        // one can be removed.
        inputWatcher = new LoginPasswordWatcher(this);
        oldPasswordInput.addTextChangedListener(inputWatcher);
        newPasswordInput.addTextChangedListener(inputWatcher);
        checkPasswordInput.addTextChangedListener(inputWatcher);

        // Sets the button state before any text change reaches the watcher.
        updateButtonState();

        // Editor actions on the confirm field go to a listener bound to this fragment.
        checkPasswordInput.setOnEditorActionListener(new LoginPasswordEditorActionListener(this));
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

    LoginPasswordWatcher inputWatcher = null;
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

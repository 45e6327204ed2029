/*
 * Handles sign-in by user name or account id and password. onCreate fills the fields from the
 * application's cached login, and InputWatcher with updateLogInButton keeps the login button
 * enabled only while both fields hold text. toLogIn then starts a RandCodeLoginTask whose
 * OtherLogInLoginCallback receives the result. The callback and helper classes call back into the
 * public methods here: cacheLoginInfo, showChangePasswordDialog, setPayPassword, syncContacts and
 * resetNotifiedState. Each background task is kept in a field, so a new request cancels the
 * previous one and onDestroy can cancel whatever is still running.
 */
package com.sytalor.coopay.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytalor.util.JsonUtils;
import com.sytalor.util.PrefsHelper;
import com.sytalor.util.ToastUtils;
import com.sytalor.common.codec.BytesUtil;
import com.sytalor.format.StringUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.CooBillItem;
import com.sytalor.coopay.domain.CooBillList;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.PasswordChangeTask;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.request.ContactsQueryTask;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ServiceConstants;
import com.sytalor.coopay.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OtherLogInActivity extends BaseActivity {
	EditText userNameField = null;
	EditText passwordField = null;
	/**
	 * Login request in flight. toLogIn cancels it before starting a new one, and
	 * onProgressCancelled cancels it and sets it to null.
	 */
	RandCodeLoginTask logInTask = null;
	ArrayList<String> pendingNames = null;
	
	RandCodeLoginTask autoLogInTask = null;
	PasswordChangeTask payPasswordTask = null;
	AckTask pendingUpdateTask = null;
	
	/**
	 * Taken from the shared HttpServiceManager when the activity is built; its domain path is the
	 * last argument of every login request.
	 */
	ApiService netService = HttpServiceManager.getInstance().getApi();
	
	Button logInButton = null;
	ContactsQueryTask contactsSyncTask = null;
	InputWatcher inputWatcher = null;
	
	/**
	 * Writes every list item into the contacts table as alias, coopay_account and real_name, one
	 * saveContact call per item, all with the same tag; an empty list writes nothing.
	 */
	void saveContacts(CooBillList contacts, int tag)
	{
		CooBillItem contact = null;
		for ( int idx = 0; idx < contacts.getCooBillList().size(); idx++) {
			contact = (CooBillItem) contacts.getCooBillList().get(idx);
			ContentValues values = new ContentValues();
			values.put("alias", contact.userName);
			values.put("coopay_account", contact.phoneNumber);
			values.put("real_name", contact.realName);
			values.put("tag", tag);
			ContactsDatabase.getInstance().saveContact(values);
		}
	}
	void setNeedToUpdateContacts(boolean flag)
	{
		PrefsHelper.getInstance(this).put("neetToUpdateContacts", flag);
	}
	/**
	 * Called from onCreate and, through InputWatcher, on text changes; either field being empty,
	 * for example a cleared password, disables the button.
	 */
	final void updateLogInButton()
	{
		if ( userNameField.getText().toString().isEmpty() ||
		     passwordField.getText().toString().isEmpty() )
		{
			logInButton.setEnabled(false);
		} else {
			logInButton.setEnabled(true);
		}
	}
	final boolean isNeedToUpdateContacts()
	{
		// Defaults to false when "neetToUpdateContacts" was never written; the null check comes
		// before the cast so the stored Object is unboxed only when present.
		Object needToUpdate = PrefsHelper.getInstance(this).get("neetToUpdateContacts", false);
		return ((null!=needToUpdate) && ((Boolean)needToUpdate))?true:false;
	}
	/**
     * 登录返回的提示码中是否包含需要重置密码标志
     * @param outterJson
     * @return 重置密码标志，读取失败时为 0
     */
    public int readResetFlag(String outterJson) {
        // Stays 0 when the value cannot be read: a missing or null value fails on unboxing and a
        // non-Integer value fails on the cast, and both land in the catch.
        int needReset = 0;

        try {
            Object value = JsonUtils.getValue(outterJson, "resetPassword");
            needReset = (Integer) value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return needReset;
    }
    /**
     * 同步全部列表
     */
    public void syncContacts() {
        // Only one sync runs at a time: an older task is cancelled before the table is cleared and
        // refilled.
        if (null != contactsSyncTask) {
        	contactsSyncTask.cancel(true);
        }
        // The local table is emptied first, so the new query results replace the old rows instead
        // of adding to them.
        ContactsDatabase.getInstance().clearTable("t_contacts");
        // The progress dialog is made non-cancelable so it cannot be dismissed while the table is
        // being rebuilt.
        getProgressDialog().setCancelable(false);
        getProgressDialog().setTipText(getString(R.string.hint_updating_contacts));
        contactsSyncTask = new ContactsQueryTask(this, new OtherLogInContactsCallback(this));
        contactsSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0L);
    }
    /**
     * 展示需要修改密码的对话框
     * @param loginResult
     */
    public void showChangePasswordDialog(final MqttLoginResult loginResult) {
        // The dialog is shown before setContentView is called on its window, and the views are
        // then looked up through that window. The confirm button starts disabled, and the shared
        // watcher on both fields decides when to enable it.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_change_pay_pwd);

        final EditText newPwdText = (EditText) dialog.getWindow().findViewById(R.id.newPassword);
        final EditText checkPwdText = (EditText) dialog.getWindow().findViewById(R.id.checkPassword);
        final Button confirmButton = (Button) dialog.getWindow().findViewById(R.id.btn_ChangePwd);
        confirmButton.setEnabled(false);
        OtherLogInPasswordWatcher watcher = new OtherLogInPasswordWatcher(this, checkPwdText, newPwdText, confirmButton);
        newPwdText.addTextChangedListener(watcher);
        checkPwdText.addTextChangedListener(watcher);
        confirmButton.setOnClickListener(new OtherLogInConfirmClickListener(this, newPwdText, checkPwdText, loginResult, dialog));
        dialog.setOnCancelListener(new OtherLogInCancelListener(this));
        checkPwdText.setOnEditorActionListener(new OtherLogInSubmitListener(this, confirmButton));
    }
    /**
     * 设置交易密码
     * @param loginResult 
     * @param newPassword
     * @param dialog
     */
    public void setPayPassword(final MqttLoginResult loginResult, final String newPassword, Dialog dialog) {
        // Cancels a pending change so only the latest request reaches
        // OtherLogInPayPasswordCallback, which gets the login result and the dialog to finish the
        // flow.
        if (null != payPasswordTask) {
            payPasswordTask.cancel(true);
        }
        payPasswordTask = new PasswordChangeTask(
        		this, 
        		new OtherLogInPayPasswordCallback(this, loginResult, dialog));
        // The task receives a fixed first value and then the new password typed in the dialog.
        payPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "123456", newPassword);
    }
    /**
     * 缓存登录信息
     * @param loginResult
     * @param userName
     * @param password
     */
    public void cacheLoginInfo(final MqttLoginResult loginResult, final String userName, final String password) {
        // The password is encoded with BytesUtil and turned back into a string before it is stored
        // in the cache info.
        byte[] passwordDigest = BytesUtil.encode(password.getBytes());
        String encoded = StringUtils.bytesToString(passwordDigest, passwordDigest.length);
        CooBillClientCacheInfo cacheInfo = new CooBillClientCacheInfo(loginResult, userName, encoded);
        // Another account than the cached one flags a contact sync, which a login that asks for a
        // new pay password runs once that password is set.
        CooBillClientCacheInfo cached = CooBillApplication.getInstance().getCacheInfo();
        if (cached == null || !cached.getMqttLogInResult().getUserInfo().getMainTelno()
                .equalsIgnoreCase(loginResult.getUserInfo().getMainTelno()))
            setNeedToUpdateContacts(true);
        // Runs after the comparison above, because that comparison reads the cache this line
        // replaces.
        CooBillApplication.getInstance().setCacheInfo(cacheInfo);
    }
    /**
	 * 重置通知状态
	 */
	public void resetNotifiedState() {
		// haveNotified is written with commit, which finishes writing before the handler message
		// is sent and the background thread starts.
		SharedPreferences preferences = CooBillApplication.getInstance().getSharedPreferences(
		                                    "coobill_client", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("haveNotified", false);
		edit.commit();
		CooBillApplication.getInstance().getHandler().sendEmptyMessage(32);

		// The domain check runs on its own thread, so this method returns without waiting for it.
		Thread t = new Thread(new OtherLogInDomainCheckRunnable(this));
		t.start();
	}
	
	@Override
	public void onProgressCancelled() {
		// Nulling each field after cancelling it leaves no reference to the cancelled task; a
		// later call, such as the one from onDestroy, then skips it.
		if (null != logInTask) {
			logInTask.cancel(true);
			logInTask = null;
		}
		if (null != autoLogInTask) {
			autoLogInTask.cancel(true);
			autoLogInTask = null;
		}
		super.onProgressCancelled();
	}
	@Override
	public void onBackPressed() {
		System.exit(0);
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_login_other);
		userNameField = (EditText) this.findViewById(R.id.et_userNameOrUid);
		passwordField = (EditText) this.findViewById(R.id.et_password);
		logInButton = (Button) this.findViewById(R.id.toLogIn);
		
		/**
		 * 先检测是否有缓存用户信息。有则填入。
		 */
		CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();
		// The listeners are attached before the cached values are set, so filling the fields also
		// runs InputWatcher.
		inputWatcher = new InputWatcher(this);
		userNameField.addTextChangedListener(inputWatcher);
		passwordField.addTextChangedListener(inputWatcher);
		passwordField.setOnEditorActionListener(new OtherLogInEditorActionListener(this));
		if (null != cacheInfo) {
			// The cached getSubsId value goes into the user name field and the cached password
			// into the password field; the cursor is then moved to the end of the password.
			userNameField.setText(cacheInfo.getMqttLogInResult().getUserInfo().getSubsId());
			passwordField.setText(cacheInfo.getPlaintextPasswrod());
			
			passwordField.requestFocus();
			Editable text = passwordField.getText();
	        Selection.setSelection(text, text.length());
		}
		
		// Sets the button state for the case where nothing was filled in, since no text change
		// fired then.
		updateLogInButton();
	}
	@Override
	protected void onDestroy() {
		
		if (null != pendingNames) {
			pendingNames.clear();
			pendingNames = null;
		}
		
		if (null != userNameField) {
			userNameField.removeTextChangedListener(inputWatcher);
		}
		
		if (null != passwordField) {
			passwordField.removeTextChangedListener(inputWatcher);
		}
		
		inputWatcher = null;
		// Cancels both login tasks through the same path as a cancelled progress dialog, before
		// the sync and pay-password tasks are cancelled.
		onProgressCancelled();
		if (null != contactsSyncTask) {
			contactsSyncTask.cancel(true);
		}
		if (null != payPasswordTask) {
			payPasswordTask.cancel(true);
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		checkNetworkAvailable();
		super.onResume();
	}
	
	
	public void otherLoginMethord(View view) {
        Intent intent = new Intent(this, PhoneLogInActivity.class);
        startActivity(intent);
        // Finishing this screen keeps switching between the two login screens from stacking them.
        finish();
    }

	public void toForgotPassword(View view)
	{
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		startActivity(intent);
	}
	
	 /**
     * 登录
     * @param view
     */
    public void toLogIn(View view) {
        String nameStr = userNameField.getText().toString();
        String passwordStr = passwordField.getText().toString();
        try {
        	// Names that fail StringUtils.isMatch are limited to 18 bytes in GB2312, where a
        	// Chinese character takes 2 bytes and an ASCII character 1. Nine Chinese characters
        	// (18 bytes) pass; ten (20 bytes) are rejected with a toast.
        	if ((nameStr != null) && !StringUtils.isMatch(nameStr)
                    && (nameStr.getBytes("GB2312").length > 18)) {
                ToastUtils.show(this,getString(R.string.user_name_too_long), Toast.LENGTH_LONG);
                return;
            }
            // Nothing starts when the network check fails.
            if (true == checkNetworkAvailable()) {
                if (null != logInTask) {
                	logInTask.cancel(true);
                }
                logInTask = new RandCodeLoginTask(this, new OtherLogInLoginCallback(this));
                // The login type follows the same isMatch test: a matching name is sent as
                // TYPE_ONE and any other as TYPE_THREE. The name, the password and the domain path
                // follow.
                logInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                		StringUtils.isMatch(nameStr)?ServiceConstants.TYPE_ONE:ServiceConstants.TYPE_THREE,
                        nameStr, 
                        passwordStr, netService.getDomainPath());
            }
        } catch (UnsupportedEncodingException e1) {
            // Only the GB2312 lookup in getBytes can throw here; the error is logged and no login
            // starts.
            e1.printStackTrace();
        }
    }
}

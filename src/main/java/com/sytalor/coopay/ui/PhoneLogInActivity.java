/*
 * Handles sign-in by country code, phone number and password. The country code field drives a
 * lookup in the t_country table that sets the flag and the localized country name. toLogIn sends
 * "00" plus the code plus the number without leading zeros to a RandCodeLoginTask.
 * CountryCodeBinder supplies the starting code and saves it in onPause, and the cached last login,
 * split into code and number, can override it in onCreate. Callback and watcher classes call back
 * into the public methods here, and each task lives in a field so a new request cancels the old
 * one.
 */
package com.sytalor.coopay.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytalor.util.JsonUtils;
import com.sytalor.util.PrefsHelper;
import com.sytalor.util.ToastUtils;
import com.sytalor.common.codec.BytesUtil;
import com.sytalor.format.StringUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.CooBillItem;
import com.sytalor.coopay.domain.CooBillList;
import com.sytalor.coopay.domain.StringPair;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.PhoneConfigTask;
import com.sytalor.coopay.net.request.PasswordChangeTask;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.request.ContactsQueryTask;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ServiceConstants;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.CountryCodeBinder;
import com.sytalor.widget.SelectCountryCodeView;

import java.util.ArrayList;

public class PhoneLogInActivity extends BaseActivity {

    SelectCountryCodeView countryCodeView = null;
    EditText countryCodeField = null;
    EditText phoneNumberField = null;
    EditText passwordField = null;
    TextView forgetPasswordLink = null;
    
    
    /**
     * Login request in flight; each toLogIn cancels the old one before replacing it, and
     * onProgressCancelled clears it.
     */
    RandCodeLoginTask logInTask = null;
    ArrayList<String> pendingNames = null;
    
    RandCodeLoginTask autoLogInTask = null;
    /**
     * Forgot-password request; a new tap cancels the previous one before starting again.
     */
    PhoneConfigTask forgotPasswordTask = null;
    
    ApiService netService = HttpServiceManager.getInstance().getApi();
    
    /**
     * Created in onCreate around the country code field; it saves the code in onPause and is
     * released and nulled in onDestroy.
     */
    CountryCodeBinder countryCodeHelper = null;
    ContactsQueryTask contactsSyncTask = null;
    
    Button logInButton = null;
    PhoneInputWatcher phoneInputWatcher = null;
    
    /**
     * Kept in a field so onActivityResult can detach it while it writes the chosen code.
     */
    CountryCodeWatcher countryCodeWatcher = null;
    PasswordChangeTask payPasswordTask = null;
    AckTask pendingUpdateTask = null;

    /**
     * Stores each list item as alias, coopay_account and real_name with the given tag; an empty
     * list stores nothing.
     */
    void saveContacts(CooBillList contacts, int tag) {
        for (int idx = 0; idx < contacts.getCooBillList().size(); idx++) {
            CooBillItem contact = (CooBillItem) contacts.getCooBillList().get(idx);
            ContentValues values = new ContentValues();
            values.put("alias", contact.userName);
            values.put("coopay_account", contact.phoneNumber);
            values.put("real_name", contact.realName);
            values.put("tag", tag);
            ContactsDatabase.getInstance().saveContact(values);
        }
    }
    void setNeedToUpdateContacts(boolean flag) {
        PrefsHelper.getInstance(this).put("neetToUpdateContacts", flag);
    }
	
    /**
     * An absent key gives false; the stored Object is unboxed only when it is not null.
     */
    final boolean isNeedToUpdateContacts() {
        Object needToUpdate = PrefsHelper.getInstance(this).get("neetToUpdateContacts", false);
        return ((null != needToUpdate) && ((Boolean) needToUpdate)) ? true:false;
    }
    /**
     * All three fields must hold text. The phone field is checked raw, so "000" counts as filled
     * even though getPhoneNumber turns it into an empty string.
     */
    final void updateLogInButton() {
        if (countryCodeField.getText().toString().isEmpty() 
            || phoneNumberField.getText().toString().isEmpty()
            || passwordField.getText().toString().isEmpty()) {
            logInButton.setEnabled(false);
        } else {
            logInButton.setEnabled(true);
        }
    }
    /**
     * 登录返回的提示码中是否包含需要重置密码标志
     * @param outterJson
     * @return 重置密码标志，读取失败时为 0
     */
    public int readResetFlag(String outterJson) {
        // Stays 0 on any failure: a missing value fails on unboxing and a non-Integer one fails on
        // the cast, and both are caught.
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
     * 获取手机号码（去掉开头的 0）
     */
    public String getPhoneNumber() {
        // Strips only leading zeros: "0012345" becomes "12345", "000" becomes "" and "10203" is
        // unchanged. Without the field, the result is the empty string.
        return ((phoneNumberField != null) ? phoneNumberField.getText().toString().replaceAll("^(0+)", "") : "");
    }

    /**
     * 展示需要修改密码的对话框
     * @param loginResult
     */
    public void showChangePasswordDialog(final MqttLoginResult loginResult) {
        // The window content is set only after show, and all three views are found through that
        // window. The confirm button stays disabled until the watcher shared by both password
        // fields enables it.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_change_pay_pwd);

        final EditText newPwdText = (EditText) dialog.getWindow().findViewById(R.id.newPassword);
        final EditText checkPwdText = (EditText) dialog.getWindow().findViewById(R.id.checkPassword);
        final Button confirmButton = (Button) dialog.getWindow().findViewById(R.id.btn_ChangePwd);
        confirmButton.setEnabled(false);
        PhoneLogInPasswordWatcher watcher = new PhoneLogInPasswordWatcher(this, checkPwdText, newPwdText, confirmButton);
        newPwdText.addTextChangedListener(watcher);
        checkPwdText.addTextChangedListener(watcher);
        confirmButton.setOnClickListener(new PhoneLogInConfirmClickListener(this, newPwdText, checkPwdText, loginResult, dialog));
        dialog.setOnCancelListener(new PhoneLogInCancelListener(this));
        checkPwdText.setOnEditorActionListener(new PhoneLogInSubmitListener(this, confirmButton));
    }
    /**
     * 设置交易密码
     * @param loginResult 
     * @param newPassword
     * @param dialog
     */
    public void setPayPassword(final MqttLoginResult loginResult, final String newPassword, Dialog dialog) {
        // Only the latest change request is kept; PhoneLogInPayPasswordCallback receives the login
        // result and the dialog to close the flow.
        if (null != payPasswordTask) {
            payPasswordTask.cancel(true);
        }
        payPasswordTask = new PasswordChangeTask(this, new PhoneLogInPayPasswordCallback(this, loginResult, dialog));
        // The task receives a fixed first value and then the password typed in the dialog.
        payPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "123456", newPassword);
    }

    /**
     * 缓存登录信息
     * @param loginResult
     * @param userName
     * @param password
     */
    public void cacheLoginInfo(final MqttLoginResult loginResult, final String userName, final String password) {
        // The password is encoded by BytesUtil and turned back into text before it goes into the
        // cache info.
        byte[] passwordDigest = BytesUtil.encode(password.getBytes());
        String encoded = StringUtils.bytesToString(passwordDigest, passwordDigest.length);
        CooBillClientCacheInfo cacheInfo = new CooBillClientCacheInfo(loginResult, userName, encoded);
        // Another account than the cached one flags a contact sync, which a login that asks for a
        // new pay password runs once that password is set.
        CooBillClientCacheInfo cached = CooBillApplication.getInstance().getCacheInfo();
        if (cached == null || !cached.getMqttLogInResult().getUserInfo().getMainTelno()
                .equalsIgnoreCase(loginResult.getUserInfo().getMainTelno()))
            setNeedToUpdateContacts(true);
        // The new cache is saved only after the comparison above, which reads the previous one.
        CooBillApplication.getInstance().setCacheInfo(cacheInfo);
    }
    
    /**
     * 根据国家代码更新国家信息
     * @param countryCode
     * @param englishName
     */
    public void updateCountryInfo(final String countryCode, String englishName) {
        // Set when a row is accepted; if it stays false, the no-flag image and the invalid-code
        // hint are shown.
        boolean matched = false;
        if ((null != countryCode) && !countryCode.isEmpty()) {
            // The code is bound as a query argument. Several rows can share one code, and they
            // come back in sort_key_chs order.
            String selectCountryCodeSql = "select id as _id,chinese_name,english_name,khmer_name,espana_name,russian_name,country_code,sort_key_chs,sort_key_eng from t_country"
                    + " where country_code = ? order by sort_key_chs COLLATE LOCALIZED asc";
            Cursor countryCursor = ContactsDatabase.getInstance().query(selectCountryCodeSql, new String[]{countryCode});
            if (null != countryCode && !countryCode.isEmpty()) {
                // Walks the rows until one is accepted. With no English name given, the first row
                // wins; otherwise rows whose english_name differs, ignoring case, are skipped.
                while ((null != countryCursor) && countryCursor.moveToNext()) {
                    // Trimmed and lower-cased because it also builds the drawable name below.
                    String countryEngName = countryCursor.getString(
                                                countryCursor.getColumnIndex("english_name")).trim().toLowerCase();

                    if ((null != englishName) && !englishName.isEmpty()) {
                        if ((null == englishName)
                                || !englishName.equalsIgnoreCase(countryEngName)) {
                            continue;
                        }
                    }

                    /* 
                     * 添加国旗的资源设置--begin 
                     */
                    String regularCountryName = countryEngName
                                                    .replace(" ", "_")
                                                    .replace("-", "_")
                                                    .replace(".", "");
                    // Builds the drawable name from the English name, with spaces and hyphens
                    // turned into underscores and dots removed, then the code: "united states"
                    // with code "1" gives "united_states_1".
                    String flagResource = regularCountryName + "_" + countryCode;
                    Resources re = CooBillApplication.getInstance().getResources();
                    // getIdentifier returns 0 when no drawable has that name, and the branch below
                    // then clears the image.
                    int resourceId = re.getIdentifier(flagResource, 
                            "drawable", 
                            CooBillApplication.getInstance().getPackageName());
                    countryCodeView.setImageViewResource(resourceId);
                    if (resourceId != 0) {
                        countryCodeView.setImageViewResource(resourceId);
                    } else {
                        countryCodeView.setImageViewDrawable(null);
                    }
                    // Puts the cursor at the end of the country code field's text.
                    Editable text = countryCodeField.getText();
                    Selection.setSelection(text, text.length());
                    /* 添加国旗的资源设置--end */

                    if (LocaleUtils.getLanguageId() == 0) {
                        // Language id 0 shows chinese_name, 2 khmer_name, 3 espana_name and 4
                        // russian_name from the accepted row; any other id shows english_name.
                        countryCodeView.setText(countryCursor.getString(
                                    countryCursor.getColumnIndex("chinese_name")));
                    } else if(LocaleUtils.getLanguageId() == 2) {
                    	countryCodeView.setText(countryCursor.getString(
                               countryCursor.getColumnIndex("khmer_name")));
                    }else if(LocaleUtils.getLanguageId() == 3) {
                    	countryCodeView.setText(countryCursor.getString(
                                countryCursor.getColumnIndex("espana_name")));
                    }else if(LocaleUtils.getLanguageId() == 4) {
                    	countryCodeView.setText(countryCursor.getString(
                                countryCursor.getColumnIndex("russian_name")));
                    }else {
                        countryCodeView.setText(countryCursor.getString(
                                    countryCursor.getColumnIndex("english_name")));
                    }
                    // Stops at the first accepted row, so later rows with the same code cannot
                    // overwrite the display.
                    matched = true;
                    break;
                }
            }
            if (!matched) {
            	countryCodeView.setImageViewResource(R.drawable.no_flags);
            	countryCodeView.setText(getString(R.string.hint_invalid_country_code));
            }
            
            // The cursor is closed whether or not a row matched.
            if (null != countryCursor) {
                countryCursor.close();
            }
        } else {
        	// A null or empty code shows the same no-flag state as an unknown code, without
        	// querying.
        	countryCodeView.setImageViewResource(R.drawable.no_flags);
            countryCodeView.setText(getString(R.string.hint_invalid_country_code));
        }
    }
    /**
     * 同步全部列表
     */
    public void syncContacts() {
        // Cancels an earlier sync first, so only one task refills the table.
        if (null != contactsSyncTask) {
            contactsSyncTask.cancel(true);
        }
        // Clears t_contacts before the query, so the result replaces the old rows.
        ContactsDatabase.getInstance().clearTable("t_contacts");
        // The progress dialog cannot be cancelled while the table is being rebuilt.
        getProgressDialog().setCancelable(false);
        getProgressDialog().setTipText(getString(R.string.hint_updating_contacts));
        contactsSyncTask = new ContactsQueryTask(this, new PhoneLogInContactsCallback(this));
        contactsSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0L);
    }
    /**
	 * 重置通知状态
	 */
	public void resetNotifiedState() {
		// commit writes haveNotified before the handler message is sent and the domain-check
		// thread starts.
		SharedPreferences preferences = CooBillApplication.getInstance().getSharedPreferences(
                                        "coobill_client", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("haveNotified", false);
		edit.commit();
		CooBillApplication.getInstance().getHandler().sendEmptyMessage(32);

        // The domain check runs on its own thread, so this method does not wait for it.
        Thread t = new Thread(new PhoneLogInDomainCheckRunnable(this));
        t.start();
	}
	
	@Override
    public void onProgressCancelled() {
        // Cancelled tasks are dropped so no reference to them remains.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one toSelectCountryCode uses; a cancelled selection or any other
        // request leaves the fields as they are.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            // 需要暂时先把国籍代码取消响应，后面代码会跟着更新
            countryCodeField.removeTextChangedListener(countryCodeWatcher);

            // Both extras come from the selection screen; the English name lets updateCountryInfo
            // pick the chosen row among countries that share a code.
            String countryCode = data.getStringExtra("countryCode");
            String englishName = data.getStringExtra("countryEngName");
            // setText runs with the watcher detached, so the watcher does not see this change.
            // updateCountryInfo refreshes the flag and name directly, and the watcher is attached
            // again afterwards.
            countryCodeField.setText(countryCode);
            updateCountryInfo(countryCode, englishName);
            countryCodeField.addTextChangedListener(countryCodeWatcher);
        }

    }
    @Override
    public void onBackPressed() {
        System.exit(0);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_phone);
        
        countryCodeView = (SelectCountryCodeView) findViewById(R.id.toSelectCountryCode);
        countryCodeField = (EditText) findViewById(R.id.countryCode);
        phoneNumberField = (EditText) findViewById(R.id.phoneNumber);
        passwordField = (EditText) findViewById(R.id.password);

        forgetPasswordLink = (TextView) this.findViewById(R.id.forgetPassword);
        logInButton = (Button) this.findViewById(R.id.toLogIn);
        
        // Built from the application context; its getCode gives the starting country code.
        countryCodeHelper = new CountryCodeBinder(getApplicationContext(), countryCodeField);
        countryCodeWatcher = new CountryCodeWatcher(this);
        // The watcher is attached before the starting code is written, so it sees that first
        // change.
        countryCodeField.addTextChangedListener(countryCodeWatcher);
        countryCodeField.setText(countryCodeHelper.getCode());
        
        phoneInputWatcher = new PhoneInputWatcher(this);
        phoneNumberField.addTextChangedListener(phoneInputWatcher);
        passwordField.addTextChangedListener(phoneInputWatcher);
        // Handles the keyboard action on the password field.
        passwordField.setOnEditorActionListener(new PhoneLogInEditorActionListener(this));
        
        /**
    	 * 检测本地是否缓存了上次登陆信息。有则填入。
    	 */
        CooBillClientCacheInfo cacheInfo = CooBillApplication.getInstance().getCacheInfo();
    	if (null != cacheInfo) {
            // The cached main phone number is split into a prefix and the rest, which go into the
            // code and number fields.
            StringPair phoneNumber = StringUtils.splitPrefix(
                    cacheInfo.getMqttLogInResult().getUserInfo().getMainTelno().toString());

            countryCodeField.setText(phoneNumber.getFirst());
            phoneNumberField.setText(phoneNumber.getSecond());
            passwordField.setText(cacheInfo.getPlaintextPasswrod());
            passwordField.requestFocus();
            Editable text = passwordField.getText();
            Selection.setSelection(text, text.length());
            // Called with a null English name, so the first country row with that code sets the
            // flag and name.
            updateCountryInfo(phoneNumber.getFirst(), null);
        }

        // Sets the button state once more, after any of the fields may have been filled.
        updateLogInButton();
    }
    @Override
    protected void onDestroy() {
        if (pendingNames != null) {
            pendingNames.clear();
            pendingNames = null;
        }
        
        // Each watcher is detached from its field before the references are dropped.
        if (null != countryCodeField) {
            countryCodeField.removeTextChangedListener(countryCodeWatcher);
            countryCodeWatcher = null;
        }
        
        if (null != phoneNumberField) {
            phoneNumberField.removeTextChangedListener(phoneInputWatcher);
        }
        
        if (null != passwordField) {
            passwordField.removeTextChangedListener(phoneInputWatcher);
        }
        
        phoneInputWatcher = null;
        
        // The binder is released and nulled at the end of the activity.
        if (null != countryCodeHelper) {
            countryCodeHelper.release();
            countryCodeHelper = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The current code is saved each time the screen leaves the foreground.
        if (null != countryCodeHelper) {
            countryCodeHelper.saveCode();
        }
    }
	@Override
	protected void onResume() {
		checkNetworkAvailable();
		super.onResume();
	}
	
	
	public void otherLoginMethord(View view) {
        Intent intent = new Intent(this, OtherLogInActivity.class);
        startActivity(intent);
        // Finishing this screen keeps switching between the login screens from stacking them.
        finish();
    }
	/**
     * 忘记密码
     * @param view
     */
    public void toForgotPassword(View view) {
        // Three checks run in order, each with the same toast: an empty country code, a number
        // that is empty after leading zeros are removed, and a number with any non-digit
        // character.
        if (countryCodeField.getText().toString().isEmpty()) {
            ToastUtils.show(this, getString(R.string.pls_into_correct_NO_on_loginUI),
            		5000);
        } else {
            String keyWord = getPhoneNumber();
            if (keyWord.isEmpty()) {
                        ToastUtils.show(this, getString(R.string.pls_into_correct_NO_on_loginUI),
                        		5000);
            } else {
                    // Digits only, at least one: "12345" passes and "123-45" fails.
                    if (!keyWord.matches("[0-9]{1,}")) {
                        ToastUtils.show(this,
                                getString(R.string.pls_into_correct_NO_on_loginUI),
                                5000);
                    } else {
                        if (true == checkNetworkAvailable()) {
                            if (null != forgotPasswordTask) {
                                forgotPasswordTask.cancel(true);
                            }
                            // The config task gets "00" plus the code plus the number: code "855"
                            // and number "012345678" send "0085512345678".
                            forgotPasswordTask = new PhoneConfigTask(this, new PhoneConfigCallback(this));
                            forgotPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            		"00" + countryCodeField.getText().toString() + keyWord);
                        }
                    }
                }
        }

    }
	/**
     * 登录
     * @param view
     */
    public void toLogIn(View view) {
        // An empty country code stops the login silently, with no toast.
        if (countryCodeField.getText().toString().isEmpty()) {
            return;
        }
        String keyWord = getPhoneNumber();
        String passwordStr = passwordField.getText().toString();
        if (!keyWord.isEmpty()) {
            // The number must be digits only, the password non-empty and the network available, or
            // nothing starts. Because of short-circuit &&, checkNetworkAvailable runs only when
            // the first two checks pass.
            if (true == (keyWord.matches("[0-9]{1,}") 
                    && !passwordStr.isEmpty()
                    && checkNetworkAvailable())) {
                if (null != logInTask) {
                    logInTask.cancel(true);
                }
                logInTask = new RandCodeLoginTask(this, new PhoneLogInLoginCallback(this));
                // Phone logins are always sent as TYPE_TWO with "00" + code + number, the password
                // and the domain path; code "44" and number "7000" give "00447000".
                logInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                			ServiceConstants.TYPE_TWO, 
                			"00" + countryCodeField.getText().toString() + keyWord,
                			passwordStr, netService.getDomainPath());
            }
        }
    }
	/**
     * 选择国家代码
     * @param view
     */
    public void toSelectCountryCode(View view) {
        // Request code 1 ties the result to the branch in onActivityResult.
        Intent intent = new Intent(this, SelectCountryCodeActivity.class);
        startActivityForResult(intent, 1);
    }
}

/*
 * Runs the payment form. The user fills a payee country code and number, from typing, contacts, a
 * scan, a shake pick or the '#' keypad. A server lookup fills the name, the local amount is
 * converted to a USD settlement amount, and a six-digit password is entered before confirming and
 * submitting a PaymentTask. Each network step keeps its task in a field and cancels the earlier
 * one before starting a new one. Picker results return through onActivityResult, and onCreateView
 * must run first because it binds every view, helper and watcher the other methods use;
 * onDestroyView releases them.
 */
package com.sytalor.coopay.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;
import com.sytalor.coopay.net.request.UserNameQueryTask;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.net.request.PaymentTask;
import com.sytalor.coopay.net.request.ExchangeRateTask;
import com.sytalor.coopay.ui.SelectCountryCodeActivity;
import com.sytalor.coopay.ui.SelectLocalCurrencyActivity;
import com.sytalor.coopay.ui.ShakeActivity;
import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.AccountAutoCompleteAdapter;
import com.sytalor.widget.CountryCodeBinder;
import com.sytalor.widget.CurrencyUnitBinder;
import com.sytalor.widget.DaiFuCountryCodeBinder;
import com.sytalor.widget.LocalCurrencyView;
import com.sytalor.widget.MarqueeButton;
import com.sytalor.widget.PhoneNumCompleteTextView;
import com.sytalor.widget.SelectCountryCodeView;
import com.sytalor.widget.UserInfoLinearLayout;
import com.sytalor.widget.adapter.UserIdAdapter;
import com.zbar.lib.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Base screen for transfer (mode 0), reward (2) and pay-on-behalf (3), chosen through
 * getTransferMode. It holds the payee fields, the pay-on-behalf fields, an in-app keypad for '#'
 * entry and a GPS listener. isDaifuMode decides which side setPhoneNumber and setUserName write
 * to.
 */
public class TransferBaseFragment extends BaseFragment implements LocationListener, View.OnClickListener {

	/**
	 * Built once in initKeyboard as a non-focusable popup. showKeyboard opens it and closeKeyboard
	 * dismisses it. An open keypad leaves most fields disabled, so onPause, onStop, onDetach,
	 * onDestroyView and isProgressCancelable all check isShowing and call closeKeyboard, which
	 * enables them again.
	 */
	protected PopupWindow 			keyboardPopup;
	/**
	 * Keys of the keypad layout, looked up in initKeyboard. Every one of them, including delete,
	 * '*', '#', send and hide, gets the same keyboardListener.
	 */
	protected Button 				keyboardBtn1;
	protected Button 				keyboardBtn2;
	protected Button 				keyboardBtn3;
	protected Button 				keyboardBtn4;
	protected Button 				keyboardBtn5;
	protected Button 				keyboardBtn6;
	protected Button 				keyboardBtn7;
	protected Button 				keyboardBtn8;
	protected Button 				keyboardBtn9;
	protected Button 				keyboardBtn0;
	protected Button 				keyboardBtnDel;
	protected Button 				keyboardBtnAsterisk;
	protected Button 				keyboardBtnHash;
	protected Button 				keyboardBtnSend;
	protected Button 				keyboardBtnHide;

	/**
	 * Obtained from the host activity in onCreateView. onResume registers this fragment for
	 * updates and onPause removes it. onDestroyView also removes it and then sets the field to
	 * null.
	 */
	LocationManager 				locationManager;
	/**
	 * A TransferLocationHandler created in onCreateView. The keypad button posts message 28 to it
	 * with a 200 ms delay, and onDestroyView drops every pending message and callback.
	 */
	Handler 						handler;
	/**
	 * Latest GPS fix accepted by onLocationChanged. It is null until the first fix arrives.
	 */
	Location 						lastLocation 			= null;
	/**
	 * Time in ms of lastLocation. The value -1 marks that no fix has been kept, so the next GPS
	 * fix is accepted whatever its time.
	 */
	private long 					lastLocationTime 		= -1;

	/**
	 * Payee row. Its phone and name views become phoneNumEdit and userNameEdit in onCreateView,
	 * and getPhoneNumber supplies the payee number to validation, lookup and submission.
	 */
	protected UserInfoLinearLayout  payeeUserInfoLayout 	= null;
	protected LocalCurrencyView 	localCurrencyView 		= null;

	protected EditText				countryCodeEdit 			= null;
	protected EditText				userNameEdit			= null;
	protected EditText				amountEdit 			= null;
	protected EditText				localAmountEdit 			= null;
	protected EditText 				passwordEdit 			= null;
	
	protected MarqueeButton              shakeButton 			= null;
	protected MarqueeButton              scanButton				= null;
	protected MarqueeButton              pressButton				= null;

	/**
	 * Same view as the payee row's phone view. It is also the keypad's target: showKeyboard fills
	 * it with "#" and limits it to two characters, and closeKeyboard clears it and allows 16.
	 */
	protected PhoneNumCompleteTextView 	phoneNumEdit 			= null;

	protected String 					fullPhone 			= null;
	String 						fullDaifuPhone 		= null;
	/**
	 * Unmasked payee name, written by setUserName on the payee side. getPayeeName returns it
	 * instead of the field's text while the field shows the masked form. resetInputs and request
	 * code 6 set it to null.
	 */
	String                              fullUserName 		= null;

	protected Button 					transferButton 		= null;

	protected UserInfoLinearLayout  	daifuUserInfoLayout = null;
	protected EditText 				daifuCountryCodeEdit = null;

	/**
	 * Picks the side that setPhoneNumber and setUserName write to: false is the payee, true the
	 * pay-on-behalf row. queryUserInfo, updateFocusState and request code 7 set it. The transfer,
	 * shake and keypad buttons reset it to false.
	 */
	boolean                             isDaifuMode 		= false;

	/**
	 * Set by showUserListDialog. handleUserIdResult dismisses it after a pick.
	 */
	AlertDialog                         userListDialog 		= null;

	protected TransferKeyboardClickListener keyboardListener 		= null;
	protected CountryCodeBinder 		countryCodeHelper 	= null;

	protected CurrencyUnitBinder 		currencyHelper 		= null;
	protected DaiFuCountryCodeBinder    daifuCountryCodeHelper = null;

	/**
	 * Each kind keeps at most one task here. Each starter method cancels the stored instance
	 * before replacing it. onProgressCancelled cancels every one of these except pendingTask.
	 */
	protected UserNameQueryTask 			queryUserTask 				= null;
	protected ExchangeRateTask 			exchangeRateTask 			= null;
	protected PaymentTask 			submitTransferTask 			= null;
	protected AckTask 	pendingTask 				= null;
	protected LocationReportTask 	requestTask 				= null;

	/**
	 * Country code watchers for the payee and pay-on-behalf rows. Both are instances of
	 * TransferCountryCodeWatcher built in onCreateView, and onDestroyView removes them and sets
	 * them to null.
	 */
	protected TextWatcher 			countryCodeWatcher 			= null;
	protected TextWatcher             daifuCountryCodeWatcher 	= null;
	
	/**
	 * Watches the currency view inside localCurrencyView. amountWatcher below watches
	 * localAmountEdit. Both are attached in onCreateView and removed in onDestroyView.
	 */
	TransferCurrencyTextWatcher 	currencyWatcher = null;
	protected TransferLocalAmountWatcher 	amountWatcher 			= null;

	CursorAdapter                       contactsAdapter 		= null;
	CursorAdapter                         daifuContactsAdapter  = null;

	TextView localCurrencyUnitView = null;
	/**
	 * Raised by onActivityResult for request codes 3 to 7 and read and cleared by onStart. Codes 1
	 * and 2 leave it unset.
	 */
	boolean returningFromActivity = false;

	// 0 = transfer, 2 = reward, 3 = pay on behalf (daifu)
	public int getTransferMode() {
		// This class itself runs in pay-on-behalf mode, and every branch on the mode reads it
		// through this method.
		return 3;
	}

	/**
	 * Sends the payment for the current mode and does nothing without network. Fields are not
	 * checked here; onClick runs validateInput before showing the confirmation dialog.
	 */
	public void submitTransfer() {
		// Without network, checkNetworkAvailable shows its toast and nothing is submitted.
		if (true == checkNetworkAvailable()) {
			// Any submission still running is cancelled, so only the newest request reports back.
			if (submitTransferTask != null) {
				submitTransferTask.cancel(true);
			}

			// The task receives the fragment, which drives the progress dialog through onRefresh
			// and onLoadMore, and a TransferResultCallback for the reply.
			submitTransferTask = new PaymentTask(this,
					new TransferResultCallback(this));

			// The name argument comes from getPayeeName. A masked name therefore sends the stored
			// full name, and an empty name field sends null.
			if(this.getTransferMode() == 0)
			{
				// Numbers are sent as "00" + country code + local number. Code "855" with number
				// "12345678" gives "0085512345678". Transfer and pay-on-behalf pass 3 as the sixth
				// argument, and reward passes 4.
				submitTransferTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 
						"00" + StringUtils.stripSeparators(countryCodeEdit.getText().toString()) + payeeUserInfoLayout.getPhoneNumber(), 
						getPayeeName(),
						amountEdit.getText().toString(), 
						passwordEdit.getText().toString(),
						(byte) 0, 
						(byte) 3, 
						(long) 0);	
			}
			else if(this.getTransferMode() == 2)
			{
				submitTransferTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 
						"00" + StringUtils.stripSeparators(countryCodeEdit.getText().toString()) + payeeUserInfoLayout.getPhoneNumber(), 
						getPayeeName(), 
						amountEdit.getText().toString(), 
						passwordEdit.getText().toString(),
						(byte) 0, 
						(byte) 4, 
						(long) 0);	
			}
			else if(this.getTransferMode() == 3)
			{
				// Pay-on-behalf adds the pay-on-behalf number, built the same way, as the last
				// argument. Modes other than 0, 2 and 3 submit nothing.
				submitTransferTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, 
						"00" + StringUtils.stripSeparators(countryCodeEdit.getText().toString()) + payeeUserInfoLayout.getPhoneNumber(), 
						getPayeeName(), 
						amountEdit.getText().toString(), 
						passwordEdit.getText().toString(),
						(byte) 0, 
						(byte) 3, 
						(long) 0,
						"00" + StringUtils.stripSeparators(daifuCountryCodeEdit.getText().toString()) + daifuUserInfoLayout.getPhoneNumber());	
			}
		}
	}

	public void requestExchangeRate() {
		if (true == checkNetworkAvailable()) {
			// An older rate request still running is cancelled, so only the newest one stays
			// active.
			if (exchangeRateTask != null) {
				exchangeRateTask.cancel(true);
			}
			// The rate is asked from the selected local unit to USD.
			exchangeRateTask = new ExchangeRateTask(this, new ExchangeRateCallback(this));
			// fillFieldsAndFocus calls this when the settlement field already has focus. The reply
			// goes to ExchangeRateCallback, which writes amountEdit.
			exchangeRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					localCurrencyView.getText().toString(), "USD", (long) 0);
		}
	}

	/**
	 * The checks run in this order, and the first failure shows its toast and returns false. The
	 * pay-on-behalf number is checked last.
	 */
	public boolean validateInput() {
		// Stays false. Every failing check returns it.
		boolean flag = false;
		try {
			String payCountryCode = countryCodeEdit.getText().toString();
			// Separators are stripped before the emptiness test, so a code field that holds
			// nothing else counts as empty.
			if (StringUtils.stripSeparators(payCountryCode).isEmpty()) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.hint_for_select_countrycode),
						1);
				return flag; 
			}
			
			if(getTransferMode() == 3)
			{
				if (StringUtils.stripSeparators(daifuCountryCodeEdit.getText().toString()).isEmpty()) {
					ToastUtils.showToast(getActivity(),
							getString(R.string.hint_for_select_daifu_countrycode),
							1);
					return flag; 
				}
			}
			
			// The payee number is checked from the layout, not from the country code field. Both
			// must be present, as the code check runs first.
			String phoneNum = payeeUserInfoLayout.getPhoneNumber();
			
			String userName = getPayeeName();
			String amount = amountEdit.getText().toString();
			String password = passwordEdit.getText().toString();

			if (phoneNum.isEmpty()) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.phone_number_empty),
						1);
				return flag;
			}

			// Only digits are allowed, at least one. Separators or a leading '+' are rejected.
			if (!phoneNum.matches("[0-9]{1,}")) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.phone_number_invalid),
						1);
				return flag;
			}

			// GB2312 stores each Chinese character in two bytes and each ASCII character in one.
			// The 18-byte limit allows 9 Chinese characters or 18 Latin letters.
			if (userName != null && userName.getBytes("GB2312").length > 18) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.user_name_too_long),
						1);
				return flag;
			}

			if (amount.isEmpty()) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.pay_amount_empty),
						1);
				return flag;
			}

			if (password.isEmpty()) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.transaction_password_empty),
						1);
				return flag;
			}

			// The transaction password must be exactly six characters.
			if (password.length() != 6) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.password_length_wrong),
						1);
				return flag;
			}

			// Rejects zero and negative amounts. For "0" or "0.00", 0 - 1e-7 is below 0.
			if (Float.parseFloat(amount) - 1e-7 < 0) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.pay_amount_more_than_zero),
						1);
				return flag;
			}

			// at most two decimal places and a non-empty integer part
			String[] settlementAmountStrs = amount.split("\\.");
			// split drops trailing empty strings, so "12." yields one part and passes. "12.345"
			// and ".5" are rejected, and "12.34" passes.
			if (settlementAmountStrs.length > 1
					&& (settlementAmountStrs[1].length() > 2 || settlementAmountStrs[0].isEmpty())) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.pay_amount_formate_error),
						1);
				return flag;
			}
			
			if(getTransferMode() == 3)
			{
				// Unlike the payee number, the pay-on-behalf number is only checked for being
				// empty and is not matched against the digits pattern.
				if(daifuUserInfoLayout.getPhoneNumber().isEmpty())
				{
					ToastUtils.showToast(getActivity(),
							getString(R.string.for_phone_number_empty),
							1);
					return flag;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// an amount that does not parse, such as a lone ".", is invalid
			ToastUtils.showToast(getActivity(), getString(R.string.pay_amount_formate_error), 1);
			return flag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		// Reached when every check has passed.
		return true;
	}

	/**
	 * The picker replies under request code 3, with the unit in the "currency_unit_symbols" extra.
	 */
	public void openCurrencySelector() {
		openActivityForResult(SelectLocalCurrencyActivity.class, 3);
	}

	/**
	 * Request code 2 routes the result to the pay-on-behalf country code. toSelectCountryCode uses
	 * 1 for the payee.
	 */
	public void openCountryCodeSelector() {
		openActivityForResult(SelectCountryCodeActivity.class,
				2);
	}

	/**
	 * Undoes showKeyboard. It runs only when the keypad was open, as every caller first checks
	 * keyboardPopup.isShowing.
	 */
	public void closeKeyboard() {
		if(getTransferMode() == 3)
		{
			daifuCountryCodeEdit.setEnabled(true);
			daifuUserInfoLayout.getPhoneNumView().setEnabled(true);
			daifuUserInfoLayout.getUserNameView().setEnabled(true);
		}
		
		// Clears the "#" entry and the name from the keypad session. The lines below undo the rest
		// of showKeyboard: enabled states, threshold 1, input type and the length filter.
		phoneNumEdit.setText("");
		userNameEdit.setText("");
		phoneNumEdit.setThreshold(1);

		countryCodeEdit.setEnabled(true);
		localAmountEdit.setEnabled(true);
		
		userNameEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		transferButton.setEnabled(true);
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
                                   
		// Older platforms only get the numeric input type back. Newer ones also keep the window's
		// soft keyboard hidden and turn soft input on focus back on through reflection.
		if (Build.VERSION.SDK_INT <= 10) {
			phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// hidden EditText API, name differs between platform versions
			try {
				// Passing true restores the soft keyboard on focus that showKeyboard turned off.
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = EditText.class.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				
				setSoftInputShownOnFocus.invoke(phoneNumEdit, true);
			}catch (Exception e){
				//do nothing
			}
			
			try {
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);

				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumEdit, true);
			} catch (Exception e) {
				//do nothing
			}
		}
		if(keyboardPopup != null)
			keyboardPopup.dismiss();
		// Replaces the two-character limit set by showKeyboard with 16 characters.
		phoneNumEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						16) });
		// Set again after the filters, so both platform branches end with a numeric field.
		phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	// returns the full user name when the field still shows its masked form
	public String getPayeeName() {
		// An empty field gives null, which submitTransfer then sends as the name.
		String payeeName = userNameEdit.getText().toString();

		if (payeeName == null || payeeName.isEmpty()) {
			payeeName = null;
		} else {
			// A three-character field is swapped for the full name when its middle character is
			// '*', as in "L*n". A longer field is swapped when the two characters before the last
			// are "**", as in "Wa**g", where subSequence(2,4) is "**". Either way the field must
			// also equal removeTrailingDigits(fullUserName), so a name the user typed over is sent
			// as typed.
			if (payeeName.length() >= 3) {
				if (payeeName.length() == 3
						&& fullUserName != null
						&& StringUtils.removeTrailingDigits(fullUserName)
								.equals(payeeName)
						&& payeeName
								.subSequence(payeeName.length() - 2,
										payeeName.length() - 1).equals("*")) {
					payeeName = fullUserName;
				} else if (fullUserName != null
						&& StringUtils.removeTrailingDigits(fullUserName)
								.equals(payeeName)
						&& payeeName
								.subSequence(payeeName.length() - 3,
										payeeName.length() - 1).equals("**")) {
					payeeName = fullUserName;
				}
			}
		}
		return payeeName;
	}

	/**
	 * Dispatch by request code: 1 is the payee country code, 2 the pay-on-behalf country code, 3
	 * the currency unit, 4 a scan, 5 a shake pick, 6 a payee contact and 7 a pay-on-behalf
	 * contact. Results other than RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			// The watcher is detached while the code is set from the result and reattached
			// afterwards, so this programmatic change never reaches it. saveCode runs before
			// onStart compares the field with countryCodeHelper.getCode().
			countryCodeEdit.removeTextChangedListener(countryCodeWatcher);
			String countryCode = data.getStringExtra("countryCode");
			String countryEngName = data.getStringExtra("countryEngName");
			countryCodeEdit.setText(countryCode);
			// The English name from the picker narrows the flag lookup when several countries
			// share the code.
			setCountryFlagAndName(countryCode, payeeUserInfoLayout, countryCodeEdit,
					countryEngName);
			countryCodeHelper.saveCode();
			countryCodeEdit.addTextChangedListener(countryCodeWatcher);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			// Same detach and reattach as for the payee code. This code is saved later, in
			// onPause.
			daifuCountryCodeEdit.removeTextChangedListener(daifuCountryCodeWatcher);
			String countryCode = data.getStringExtra("countryCode");
			String countryEngName = data.getStringExtra("countryEngName");
			
			daifuCountryCodeEdit.setText(countryCode);
			setCountryFlagAndName(countryCode, daifuUserInfoLayout, daifuCountryCodeEdit,
					countryEngName);
			daifuCountryCodeEdit.addTextChangedListener(daifuCountryCodeWatcher);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 3) {
			returningFromActivity = true;
			String symbles = data.getStringExtra("currency_unit_symbols");

			localCurrencyView.setText(symbles);
			// saveUnit stores the new unit, which is the same value onStart later reads back
			// through currencyHelper.getUnit.
			currencyHelper.saveUnit();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			returningFromActivity = true;
			handleScanResult(data);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			returningFromActivity = true;
			handleUserIdResult(data);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			returningFromActivity = true;
			fullPhone = null;
			fullUserName = null;

			// The previous number, name and stored full values are cleared before the contact is
			// applied, so nothing from the old payee remains.
			phoneNumEdit.setText("");
			userNameEdit.setText("");
			
			ContactBean bean = data.getParcelableExtra("bean");
			setPhoneNumber(bean.getPhoneNum());

			Editable etext2 = phoneNumEdit.getText();
			Selection.setSelection(etext2, etext2.length());
			fullPhone = null;
			
			// Looks up the name for the payee number just written. The lookup also sets
			// isDaifuMode to false, but only when the network is available.
			queryUserInfo(false);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 7) {
			returningFromActivity = true;
			// The flag is raised only around setPhoneNumber so that the contact lands in the
			// pay-on-behalf fields. queryUserInfo below sets it again from its argument.
			isDaifuMode = true;
			
			ContactBean bean = data.getParcelableExtra("bean");
			setPhoneNumber(bean.getPhoneNum());
			
			isDaifuMode = false;
			
			Editable etext2 = daifuUserInfoLayout.getPhoneNumView().getText();
			Selection.setSelection(etext2, etext2.length());
			fullDaifuPhone = null;
			
			queryUserInfo(true);
		}
	}

	private void handleUserIdResult(Intent data) {

		// Name and number are cleared first, so an empty result leaves both fields blank. The user
		// list dialog is dismissed either way.
		setUserName("", true);
		phoneNumEdit.setText("");
		// The picked user arrives as a UserIDItem under "data". Its number and masked name fill
		// the payee side, and its amount, if any, fills the amounts.
		UserIDItem bestBean = (UserIDItem) data.getParcelableExtra("data");
		if (bestBean != null) {
			setPhoneNumber(bestBean.getPhoneNumber());
			setUserName(bestBean.getUserName(), true);
			fillFieldsAndFocus(bestBean);
		}
		if (userListDialog != null && userListDialog.isShowing()) {
			userListDialog.dismiss();
		}
	}

	/**
	 * Moves focus to the first field still needed after a user is picked: local amount, then
	 * settlement amount, then password. In reward mode (2) the local amount is not considered.
	 */
	void fillFieldsAndFocus(UserIDItem userContact) {

		if (getTransferMode() != 2) {
			// An amount carried by the pick replaces the settlement amount and clears the local
			// amount, so no earlier local amount stays beside it.
			if (userContact.getAmount() != null && !userContact.getAmount().isEmpty()) {
				localAmountEdit.setText("");
				amountEdit.setText(userContact.getAmount());
			}

			if (amountEdit.getText().toString().isEmpty()
					&& localAmountEdit.getText().toString().isEmpty()) {
				localAmountEdit.requestFocus();
			} else if (!localAmountEdit.getText().toString().isEmpty()
					&& amountEdit.getText().toString().isEmpty()) {
				// Requesting focus on a field that already has focus fires no focus change, so the
				// exchange rate is requested directly.
				if (amountEdit.isFocused()) {
					requestExchangeRate();
				} else {
					amountEdit.requestFocus();
				}
			} else {
				Editable etext2 = passwordEdit.getText();
				Selection.setSelection(etext2, etext2.length());
				passwordEdit.requestFocus();
			}
		} else {
			// In reward mode only the settlement amount is filled. Focus ends on the password when
			// an amount is present and on the settlement field otherwise.
			if (userContact.getAmount() != null && !userContact.getAmount().isEmpty()) {
				amountEdit.setText(userContact.getAmount());
				Editable etext2 = passwordEdit.getText();
				Selection.setSelection(etext2, etext2.length());
				passwordEdit.requestFocus();
			}

			if (amountEdit.getText().toString().isEmpty()) {
				amountEdit.requestFocus();
			} else {
				Editable etext2 = passwordEdit.getText();
				Selection.setSelection(etext2, etext2.length());
				passwordEdit.requestFocus();
			}
		}
	}

	private void handleScanResult(Intent data) {

		if (getTransferMode() != 3) {

		}

		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// The scanner returns its text in the "result" extra, and lines are separated by CRLF.
			String result = bundle.getString("result");
			// scanned text: phone number, optionally followed by the user name
			String resultSet[] = result.split("\r\n");
			if (resultSet != null) {
				// The first line must pass StringUtils.isMatch. Otherwise a toast is shown and
				// nothing is filled.
				if (!StringUtils.isMatch(resultSet[0])) {
					ToastUtils.showToast(getActivity(),
							getString(R.string.unlegitimacy_number),
							1);
					return;
				} else {
					// A second line, when present, becomes the masked name. Otherwise the name is
					// cleared, so nothing from an earlier payee remains.
					if (resultSet.length > 1) {
						setPhoneNumber(resultSet[0]);
						setUserName(resultSet[1], true);
					} else {
						setPhoneNumber(resultSet[0]);
						setUserName("", true);
					}
					// The country code set by setPhoneNumber is saved at once.
					this.countryCodeHelper.saveCode();
				}
			}

			// Runs only after a valid first line, because the invalid case returns above.
			if (amountEdit.getText().toString().isEmpty()) {
				amountEdit.requestFocus();
			} else {
				passwordEdit.requestFocus();
			}
		}
	}

	/**
	 * Clears every input and the stored full number and name. In pay-on-behalf mode it also clears
	 * the pay-on-behalf fields.
	 */
	final void resetInputs() {
		// The pay-on-behalf fields exist in every mode but are cleared only in mode 3.
		if (getTransferMode() == 3) {
			daifuUserInfoLayout.getPhoneNumView().setText("");
			daifuUserInfoLayout.getUserNameView().setText("");
			fullDaifuPhone = null;
		}
		fullPhone = null;
		fullUserName = null;
		localAmountEdit.setText("");
		amountEdit.setText("");
		phoneNumEdit.setText("");
		userNameEdit.setText("");
		passwordEdit.setText("");
	}

	/**
	 * For the payee, the unmasked name is kept in fullUserName so getPayeeName can return it while
	 * the field shows the masked form. The pay-on-behalf name is shown as given, and isMasked has
	 * no effect there.
	 */
	public void setUserName(String userName, boolean isMasked) {
		if (isDaifuMode == false) {
			fullUserName = userName;
			if (isMasked) {
				// The field shows removeTrailingDigits of the name, and fullUserName keeps the
				// original that getPayeeName compares against.
				userNameEdit.setText(StringUtils.removeTrailingDigits(userName));
			} else {
				userNameEdit.setText(userName);
			}
		} else {
			daifuUserInfoLayout.getUserNameView().setText(userName);
		}
	}

	/**
	 * The name field of the chosen side is cleared and any older lookup is cancelled. Without
	 * network nothing changes, including isDaifuMode.
	 */
	public void queryUserInfo(boolean isDaifuPhone) {
		if (true == checkNetworkAvailable()) {
			this.isDaifuMode = isDaifuPhone;
			// The name is cleared on the side just chosen, because isDaifuMode was set on the line
			// before. Reversing the two lines would clear the wrong row.
			setUserName("", true);

			if (queryUserTask != null) {
				queryUserTask.cancel(true);
			}
			// The flag is also handed to QueryUserNameCallback with the task.
			queryUserTask = new UserNameQueryTask(this, new QueryUserNameCallback(
					this, isDaifuPhone));
			// The number is built the same way as in submitTransfer, from the chosen row's code
			// field and its layout's phone number.
			queryUserTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, 
					isDaifuPhone ? ("00" + StringUtils.stripSeparators(daifuCountryCodeEdit
							.getText().toString()) + daifuUserInfoLayout.getPhoneNumber())
							: ("00" + StringUtils.stripSeparators(countryCodeEdit
									.getText().toString()) + payeeUserInfoLayout.getPhoneNumber()), 
									(byte) 0, 0l);
		}
	}

	// splits a full number into country code and local number when a known prefix matches
	public void setPhoneNumber(String phoneNumber) {

		// If a known prefix matches, for example "855" in "85512345678", the prefix goes into the
		// country code field and the rest, "12345678", into the phone field. Otherwise the number
		// goes into the phone field unchanged, and the country code stays as it was.
		String resultPhoneNum = StringUtils.findMatchingPrefix(StringUtils
				.stripSeparators(phoneNumber));

		// Only the separator-stripped number is split. The unmatched branch writes the argument
		// exactly as given.
		if (resultPhoneNum != null) {

			if (isDaifuMode == false) {
				countryCodeEdit.setText(resultPhoneNum);
				payeeUserInfoLayout
						.getPhoneNumView()
						.setText(
								StringUtils.stripSeparators(phoneNumber)
										.substring(resultPhoneNum.length()));
			} else {
				daifuCountryCodeEdit.setText(resultPhoneNum);
				daifuUserInfoLayout
						.getPhoneNumView()
						.setText(
								StringUtils.stripSeparators(phoneNumber)
										.substring(resultPhoneNum.length()));
			}

		} else {
			if (isDaifuMode == false) {
				payeeUserInfoLayout.getPhoneNumView().setText(phoneNumber);
			} else {
				daifuUserInfoLayout.getPhoneNumView().setText(phoneNumber);
			}
		}
	}

	@Override
	public boolean isProgressCancelable() {
		// An open keypad is closed and the progress is reported as cancelable.
		if(keyboardPopup!= null && keyboardPopup.isShowing()){
			closeKeyboard();
			return true;
		}else{
			return super.isProgressCancelable();
		}
	}

	@Override
	public void onProgressCancelled() {
		// The query, rate, submission and location-report tasks are cancelled.
		if (queryUserTask != null){
			queryUserTask.cancel(true);
		}
		if (exchangeRateTask != null){
			exchangeRateTask.cancel(true);
		}
		if (submitTransferTask != null){
			submitTransferTask.cancel(true);
		}
		if(requestTask != null){
			requestTask.cancel(true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Handles the currency field and the transfer, shake, keypad and scan buttons. The country
	 * code views, contact pickers and name fields get their own listeners in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localCurrency:
			openCurrencySelector();
			break;
		case R.id.btn_transfer:
			// The flag is reset so the payee side is used. Submission itself happens from the
			// confirmation dialog's OK button.
			isDaifuMode = false;
			// validateInput runs first, so a bad field shows its own toast before any network
			// toast.
			if (true == this.validateInput() && true == checkNetworkAvailable()) {

				// Transfer and reward pass the same arguments in the same order (amount, "+" plus
				// code plus number, then name) to different string resources.
				String transHintString = null;

				switch (getTransferMode()) {
				case 0:
					transHintString = getResources().getString(
							R.string.transfer_hint_message,
							amountEdit.getText().toString(),
							"+"
									+ StringUtils.stripSeparators(countryCodeEdit
											.getText().toString())
									+ payeeUserInfoLayout.getPhoneNumber(),
							userNameEdit.getText().toString());
					break;
				case 2:
					transHintString = getResources().getString(
							R.string.bonus_hint_message,
							amountEdit.getText().toString(),
							"+"
									+ StringUtils.stripSeparators(countryCodeEdit
											.getText().toString())
									+ payeeUserInfoLayout.getPhoneNumber(),
							userNameEdit.getText().toString());
					break;
				case 3:
					// argument order of the message depends on the app language
			        switch(LocaleUtils.getLanguageId())
			        {
			            case 2:
			                transHintString = getResources().getString(R.string.daifu_hint_message, 
			                        (new StringBuilder()).append("+").
			                            append(StringUtils.stripSeparators(daifuCountryCodeEdit.getText().toString())).
			                            append(daifuUserInfoLayout.getPhoneNumber()).toString(), 
			                        amountEdit.getText().toString(), 
			                        (new StringBuilder()).append("+").
			                            append(StringUtils.stripSeparators(countryCodeEdit.getText().toString())).
			                            append(payeeUserInfoLayout.getPhoneNumber()).toString(), 
			                        userNameEdit.getText().toString());
			                        break;

			            case 0:
			            case 4:
			                transHintString = getResources().getString(R.string.daifu_hint_message, 
			                        (new StringBuilder("+")).
			                            append(StringUtils.stripSeparators(daifuCountryCodeEdit.getText().toString())).
			                            append(daifuUserInfoLayout.getPhoneNumber()).toString(), 
			                        amountEdit.getText().toString(), 
			                        "+" + StringUtils.stripSeparators(countryCodeEdit.getText().toString()) + payeeUserInfoLayout.getPhoneNumber(), 
			                        userNameEdit.getText().toString());
			                break;

			            // For ids 1 and 3 the amount comes first and the pay-on-behalf number
			            // last. Any other id leaves the message null.
			            case 1:
			            case 3:
			                transHintString = getResources().getString(R.string.daifu_hint_message, 
			                        amountEdit.getText().toString(), 
			                        "+" + StringUtils.stripSeparators(countryCodeEdit.getText().toString()) + payeeUserInfoLayout.getPhoneNumber(), 
			                        userNameEdit.getText().toString(), 
			                        (new StringBuilder("+")).
			                            append(StringUtils.stripSeparators(daifuCountryCodeEdit.getText().toString())).
			                            append(daifuUserInfoLayout.getPhoneNumber()).toString());
			                break;

			            default:
			                break;
			        }
			        break;
				}

				// With no message chosen, for example for an unknown language id, the dialog still
				// opens with a null message.
				android.app.AlertDialog.Builder localBuilder = createAlertDialogBuilder();
				localBuilder.setTitle(R.string.hint);
				localBuilder.setMessage(transHintString);
				// OK goes to TransferDialogConfirmListener. Cancel only closes the dialog, and
				// nothing is submitted.
				localBuilder.setPositiveButton(R.string.btn_ok,
						new TransferDialogConfirmListener(this));
				localBuilder.setNegativeButton(R.string.btn_cancel, null);
				localBuilder.show();
			}

			break;
			
		case R.id.btnShake:
			isDaifuMode = false;
			// The amount is passed as "JinE", or null when the field is empty. The pick returns
			// with request code 5.
			Intent intent = new Intent(getActivity(), ShakeActivity.class);
			intent.putExtra("JinE", !amountEdit.getText().toString().isEmpty() ? amountEdit
							.getText().toString() : null);
			// The shake screen replies under request code 5, and handleUserIdResult applies the
			// pick.
			startActivityForResult(intent, 5);
			break;
		case R.id.btnPress:
			{
				isDaifuMode = false;
				// The message is posted before showKeyboard opens the popup, and it is handled 200
				// ms later.
				handler.sendEmptyMessageDelayed(28, 200);
				showKeyboard();
			}
			break;
		case R.id.btnScan:
			// setPhoneNumber and setUserName write to the side chosen by isDaifuMode. The flag is
			// therefore set from the focused field before scanning, and the scanned number fills
			// that side.
			updateFocusState();
			// The scanner replies under request code 4, and handleScanResult applies the text.
			openActivityForResult(CaptureActivity.class,
					4);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_transfer_base_layout,
				container, false);

		payeeUserInfoLayout = (UserInfoLinearLayout) view
				.findViewById(R.id.userInfo_ll);
		localCurrencyView = (LocalCurrencyView) view
				.findViewById(R.id.localCurrency);

		// The payee flag and country name view opens the payee country picker through its own
		// listener.
		payeeUserInfoLayout.getSelectCountryCodeView().setOnClickListener(
				new TransferPayeeCountryClickListener (this));

		transferButton = (Button) view.findViewById(R.id.btn_transfer);
		transferButton.setOnClickListener(this);

		localAmountEdit = (EditText) view.findViewById(R.id.et_LocalAmount);

		passwordEdit = (EditText) view.findViewById(R.id.et_password);
		passwordEdit
				.setOnEditorActionListener(new TransferEditorActionListener(this));

		amountEdit = (EditText) view.findViewById(R.id.et_SettlementAmount);
		// The settlement field accepts at most 8 characters, further limited by AmountInputFilter.
		amountEdit.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(8), new AmountInputFilter() });
		// The settlement amount's focus changes go to TransferSettlementFocusListener.
		amountEdit.setOnFocusChangeListener(new TransferSettlementFocusListener(this));

		userNameEdit = payeeUserInfoLayout.getUserNameView();

		localCurrencyView.setOnClickListener(this);
		currencyWatcher = new TransferCurrencyTextWatcher(this);
		localCurrencyView.getCurrencyView().addTextChangedListener(currencyWatcher);

		localCurrencyUnitView = (TextView) view
				.findViewById(R.id.localCurrencyUnit);

		countryCodeEdit = (EditText) view.findViewById(R.id.countryCode);
		shakeButton = (MarqueeButton) view.findViewById(R.id.btnShake);
		scanButton = (MarqueeButton) view.findViewById(R.id.btnScan);
		pressButton = (MarqueeButton) view.findViewById(R.id.btnPress);

		shakeButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		pressButton.setOnClickListener(this);

		// Binders are built with the application context and tied to the currency view and the
		// payee code field. onPause saves through them, onStart reads them, and onDestroyView
		// releases them.
		currencyHelper = new CurrencyUnitBinder(
				CooBillApplication.getInstance().getApplicationContext(),
				localCurrencyView.getCurrencyView());

		countryCodeHelper = new CountryCodeBinder(CooBillApplication
				.getInstance().getApplicationContext(), countryCodeEdit);

		// The same watcher class serves both rows. Each instance gets the fragment twice along
		// with the row and the code field it watches.
		countryCodeWatcher = new TransferCountryCodeWatcher(this,
				this, payeeUserInfoLayout, countryCodeEdit);
		countryCodeEdit.addTextChangedListener(countryCodeWatcher);
		
		// The keypad is built once per view here, so showKeyboard only has to show it.
		initKeyboard(inflater);
		
		phoneNumEdit = payeeUserInfoLayout.getPhoneNumView();
	    // CursorAdapter needs a column named _id, hence the alias. Both adapters share this
	    // cursor, and onDestroyView closes it through changeCursor(null).
	    Cursor mCursor=ContactsDatabase.getInstance().query("select id as _id,alias,coopay_account from t_contacts",null);
	    
	    contactsAdapter = new AccountAutoCompleteAdapter(getActivity(), mCursor, countryCodeEdit);
	    phoneNumEdit.setAdapter(contactsAdapter);
	    phoneNumEdit.setRightDrawableOnClicked(new TransferPayeeContactChooser(this));
	    phoneNumEdit.setOnItemClickListener(new TransferPayeeItemClickListener (this));
		
	    // Updates are not requested here. onResume registers them.
	    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
         
	   handler = new TransferLocationHandler(this);

		userNameEdit.setOnFocusChangeListener(new TransferPayeeNameFocusListener(this));

		daifuUserInfoLayout = (UserInfoLinearLayout) view
				.findViewById(R.id.daiFuUserInfo_ll);

		// The pay-on-behalf code field comes from its row layout, while the payee code field is
		// found by its own id above.
		daifuCountryCodeEdit = daifuUserInfoLayout.getCountryCodeView();
		daifuCountryCodeHelper = new DaiFuCountryCodeBinder(CooBillApplication
				.getInstance().getApplicationContext(), daifuCountryCodeEdit);

		daifuUserInfoLayout.getPhoneTxt().setText(R.string.daifu_no);
		daifuUserInfoLayout.getUserNameTxt().setText(R.string.daifu_name);

		daifuUserInfoLayout.getSelectCountryCodeView().setOnClickListener(
				new TransferDaifuCountryClickListener(this));

		daifuCountryCodeWatcher = new TransferCountryCodeWatcher(
				this, this, daifuUserInfoLayout, daifuCountryCodeEdit);
		daifuCountryCodeEdit.addTextChangedListener(daifuCountryCodeWatcher);
		// Suggestions for the pay-on-behalf number carry that row's own code field to the adapter.
		daifuContactsAdapter = new AccountAutoCompleteAdapter(getActivity(), mCursor, daifuCountryCodeEdit);
		daifuUserInfoLayout.getPhoneNumView().setAdapter(daifuContactsAdapter);
		daifuUserInfoLayout.getPhoneNumView().setRightDrawableOnClicked(new TransferDaifuContactChooser(this));
		daifuUserInfoLayout.getPhoneNumView().setOnItemClickListener(new TransferDaifuItemClickListener(this));
		daifuUserInfoLayout.getUserNameView().setOnFocusChangeListener(new TransferDaifuNameFocusListener(this));
		
		amountWatcher = new TransferLocalAmountWatcher(this);
		localAmountEdit.addTextChangedListener(amountWatcher);

		// Reward mode hides the local currency rows and the dollar label, which also skips the
		// padding below. Pay-on-behalf mode shows its own section.
		if(getTransferMode() == 2)
		{
			((TextView) view.findViewById(R.id.tv_SettlementAmount))
			.setText(R.string.bonus);
		
            view.findViewById(R.id.tv_localCurrency).setVisibility(View.GONE);
            view.findViewById(R.id.ll_localCurrency).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.dollarTxt)).setVisibility(View.GONE);		
		}
		else if(getTransferMode() == 3)
		{
            ((LinearLayout) view.findViewById(R.id.ll_daifu)).setVisibility(View.VISIBLE);
		}
		
		// Looked up again after the mode branch, so its visibility already reflects the hiding
		// done in reward mode.
		TextView dollarTxt = (TextView) view.findViewById(R.id.dollarTxt);
		// leave room for the currency label shown inside the amount field
		if(dollarTxt.getVisibility()==View.VISIBLE){
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dollarTxt.getLayoutParams();
			
		    dollarTxt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		    		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));		
		    DisplayMetrics dm=this.getResources().getDisplayMetrics();
		    // For example, a label 30 px wide with an 8 px left margin at density 2 gives 30 + 8 +
		    // 20 = 58 px of left padding.
		    amountEdit.setPadding(dollarTxt.getMeasuredWidth()+lp.leftMargin+ (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm)
		    	, amountEdit.getPaddingTop(), amountEdit.getPaddingRight(), amountEdit.getPaddingBottom());
		}
		
		// The saved pay-on-behalf code is set after its watcher is attached, so the watcher sees
		// it.
		daifuCountryCodeEdit.setText(daifuCountryCodeHelper.getCode());
		
		return view;
	}
	
	@Override
    public void onDestroyView()
    {
        // Location updates, handler messages, the keypad, watchers, helpers and the contacts
        // cursor are all released before super.onDestroyView().
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (locationManager != null)
        {
            // The field is set to null afterwards, so a second pass through here skips this block.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        // Closing the keypad first restores the fields and filters before the watchers are
        // detached.
        if (keyboardPopup != null && keyboardPopup.isShowing())
            closeKeyboard();
        if (countryCodeEdit != null)
        {
            countryCodeEdit.removeTextChangedListener(countryCodeWatcher);
            countryCodeWatcher = null;
        }
        if (daifuCountryCodeEdit != null)
        {
        	daifuCountryCodeEdit.removeTextChangedListener(daifuCountryCodeWatcher);
            daifuCountryCodeWatcher = null;
        }
        if (localCurrencyView != null && localCurrencyView.getCurrencyView() != null)
        {
        	localCurrencyView.getCurrencyView().removeTextChangedListener(currencyWatcher);
        	currencyWatcher = null;
        }
        if (localAmountEdit != null)
        {
            localAmountEdit.removeTextChangedListener(amountWatcher);
            amountWatcher = null;
        }
        if (currencyHelper != null)
            currencyHelper.release();
        if (countryCodeHelper != null)
            countryCodeHelper.release();
        if (daifuCountryCodeHelper != null)
            daifuCountryCodeHelper.release();
        if (contactsAdapter != null)
            contactsAdapter.changeCursor(null);
        if (daifuContactsAdapter != null)
            daifuContactsAdapter.changeCursor(null);

        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        if (keyboardPopup != null && keyboardPopup.isShowing())
            closeKeyboard();
        
        super.onDetach();
    }

	@Override
	public void onLocationChanged(Location loc) {

		// Only GPS fixes are kept.
		if ("gps".equals(loc.getProvider())) {
			// A fix is kept only if it is the first, or more than 1000 ms newer than the stored
			// one. With a stored time of 5000, a fix at 5800 is dropped and one at 6001 is kept.
			if (lastLocationTime == -1 || loc.getTime() - lastLocationTime > 1000) {
				lastLocation = loc;
				lastLocationTime = loc.getTime();
			}
		}
	}

	@Override
	public void onPause() {
		// Updates stop while paused, and onResume requests them again.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		if (keyboardPopup != null && keyboardPopup.isShowing()) {
			closeKeyboard();
		}
		
		// Saving here lets onStart compare the field with the saved code.
		if (countryCodeHelper != null)
			countryCodeHelper.saveCode();
		
		if (daifuCountryCodeHelper != null)
			daifuCountryCodeHelper.saveCode();
		
		if (currencyHelper != null)
			currencyHelper.saveUnit();
		
		super.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

		// GPS updates are requested at most every 1000 ms, with no minimum distance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getProviders(true) lists only the enabled providers, so an empty list means no updates
		// are requested.
		List<String> providers = locationManager.getProviders(true);
		
		if (!providers.isEmpty()) {
			// Updates are requested from every enabled provider, but only when GPS is among them.
			// onLocationChanged keeps only GPS fixes.
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				
				for (String mProvider : providers) {
					locationManager.requestLocationUpdates(mProvider, 1000, 0,
							this, null);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		// The app locale is applied before any text is written during this start.
		LocaleUtils.setAppLocale();
		// A result applied in onActivityResult sets returningFromActivity, so this start keeps
		// that result instead of restoring the saved code and currency unit. The flag is then
		// cleared, so later starts behave normally.
		if (!returningFromActivity) {
			// When the field differs from the saved country code, the saved code is restored. The
			// phone number and name are cleared, since they were entered against the other code.
			if (!countryCodeEdit.getText().toString().trim()
					.equals(countryCodeHelper.getCode().trim())) {
				countryCodeEdit.setText(countryCodeHelper.getCode());

				phoneNumEdit.setText("");
				setUserName("", true);
			}

			localCurrencyView.setText(currencyHelper.getUnit());
		}
		returningFromActivity = false;
		// Called only for its toast, and its result is ignored.
		checkNetworkAvailable();
		
		super.onStart();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onStop() {
		
		if (keyboardPopup != null && keyboardPopup.isShowing()) {
			closeKeyboard();
		}
		
		super.onStop();
	}

	public void toSelectCountryCode() {
		openActivityForResult(SelectCountryCodeActivity.class, 1);
	}

    // shows the in-app keypad for entering a '#' short code instead of the system keyboard
    private void showKeyboard()
    {
    	// While the keypad is open, the other inputs and the transfer button are disabled.
    	// closeKeyboard enables them again.
    	if(getTransferMode() == 3)
    	{
    		daifuCountryCodeEdit.setEnabled(false);
    		daifuUserInfoLayout.getPhoneNumView().setEnabled(false);
    		daifuUserInfoLayout.getUserNameView().setEnabled(false);
    	}
    	
        countryCodeEdit.setEnabled(false);
        localAmountEdit.setEnabled(false);
    	
    	// The keypad entry starts with "#". The filter set at the end allows only one more
    	// character. Filters apply only to later edits, so setting "#" first is not affected.
    	phoneNumEdit.setText("#");

        // With a threshold of 3 and at most two characters, contact suggestions never appear
        // during keypad entry.
        phoneNumEdit.setThreshold(3);
        Editable eTxtTmp = phoneNumEdit.getText();
        Selection.setSelection(eTxtTmp, eTxtTmp.length());
        
        userNameEdit.setText("");
        userNameEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        transferButton.setEnabled(false);
        
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);
        
        if (Build.VERSION.SDK_INT <= 10) {
            phoneNumEdit.setInputType(InputType.TYPE_NULL); 
        } else { 
            // Newer platforms set input type 8192 instead of TYPE_NULL and also hide the window's
            // soft keyboard.
            phoneNumEdit.setInputType(8192);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // hidden EditText API, name differs between platform versions
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // Each name is tried on its own and a missing method is ignored. Passing false
                // turns off the soft keyboard on focus for this field.
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumEdit, false);
            } catch (Exception e) {
            	//do nothing
            }
            
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEdit, false);
            } catch (Exception e) {
            	//do nothing
            }
        }

        // Shown at the bottom right of the window that holds the phone field, with no offset, and
        // then refreshed.
        keyboardPopup.showAtLocation(phoneNumEdit, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        keyboardPopup.update();
        phoneNumEdit.requestFocus();
        phoneNumEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
    }

    /**
     * Sets isDaifuMode from the focused field. It is true only in mode 3 when the pay-on-behalf
     * number, name or code field has focus, and false in every other case.
     */
    private void updateFocusState()
    {
    	if(getTransferMode() == 3)
    	{
            if(daifuUserInfoLayout.getPhoneNumView().isFocused() || daifuUserInfoLayout.getUserNameView().isFocused() || daifuCountryCodeEdit.isFocused())
            	isDaifuMode = true;
            else
            	isDaifuMode = false;
        }
    	else
    		isDaifuMode = false;
    }
	
	/**
	 * Inflates the keypad layout once and wraps it in a popup as wide as the display. All keys get
	 * one shared TransferKeyboardClickListener.
	 */
	public void initKeyboard(LayoutInflater inflater)
	{
	    View keyboardView = inflater.inflate(R.layout.keyboard, null);
        keyboardListener = new TransferKeyboardClickListener(this);
        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = (int)getResources().getDimension(R.dimen.keyboard_height);
        // The popup is not focusable, so the phone field keeps focus and receives the keypad
        // input. Its height is five times keyboard_height; a value of 48 dp gives 240 dp.
        keyboardPopup = new PopupWindow(keyboardView, displayWidth, displayHeight * 5, false);
        keyboardPopup.setAnimationStyle(R.style.PopupAnimation);
        keyboardBtn0 = (Button)keyboardView.findViewById(R.id.keyboard_btn0);
        keyboardBtn1 = (Button)keyboardView.findViewById(R.id.keyboard_btn1);
        keyboardBtn2 = (Button)keyboardView.findViewById(R.id.keyboard_btn2);
        keyboardBtn3 = (Button)keyboardView.findViewById(R.id.keyboard_btn3);
        keyboardBtn4 = (Button)keyboardView.findViewById(R.id.keyboard_btn4);
        keyboardBtn5 = (Button)keyboardView.findViewById(R.id.keyboard_btn5);
        keyboardBtn6 = (Button)keyboardView.findViewById(R.id.keyboard_btn6);
        keyboardBtn7 = (Button)keyboardView.findViewById(R.id.keyboard_btn7);
        keyboardBtn8 = (Button)keyboardView.findViewById(R.id.keyboard_btn8);
        keyboardBtn9 = (Button)keyboardView.findViewById(R.id.keyboard_btn9);
        keyboardBtnDel = (Button)keyboardView.findViewById(R.id.keyboard_btn_del);
        keyboardBtnAsterisk = (Button)keyboardView.findViewById(R.id.keyboard_btn_xinghao);
        keyboardBtnHash = (Button)keyboardView.findViewById(R.id.keyboard_btn_jinghao);
        keyboardBtnSend = (Button)keyboardView.findViewById(R.id.keyboard_btn_send);
        keyboardBtnHide = (Button)keyboardView.findViewById(R.id.keyboard_btn_hide);
        
        keyboardBtn0.setOnClickListener(keyboardListener);
        keyboardBtn1.setOnClickListener(keyboardListener);
        keyboardBtn2.setOnClickListener(keyboardListener);
        keyboardBtn3.setOnClickListener(keyboardListener);
        keyboardBtn4.setOnClickListener(keyboardListener);
        keyboardBtn5.setOnClickListener(keyboardListener);
        keyboardBtn6.setOnClickListener(keyboardListener);
        keyboardBtn7.setOnClickListener(keyboardListener);
        keyboardBtn8.setOnClickListener(keyboardListener);
        keyboardBtn9.setOnClickListener(keyboardListener);
        keyboardBtnHash.setOnClickListener(keyboardListener);
        keyboardBtnAsterisk.setOnClickListener(keyboardListener);
        keyboardBtnHide.setOnClickListener(keyboardListener);
        keyboardBtnDel.setOnClickListener(keyboardListener);
        keyboardBtnSend.setOnClickListener(keyboardListener);
	}
	
	/**
	 * Lists the users in userList. The dialog stays open on outside touches; handleUserIdResult
	 * dismisses it.
	 */
	public void showUserListDialog(UserIDList userList) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_info_list, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(new UserIdAdapter(getActivity(), userList.getItems()));
		// Item clicks go to TransferUserIdItemClickListener, which also receives the full list.
		list.setOnItemClickListener(new TransferUserIdItemClickListener(this, userList));

		// Built with no content. The list view is set as its content after it is shown, below.
		userListDialog = new AlertDialog.Builder(getActivity()).create();
		userListDialog.setCanceledOnTouchOutside(false);

		userListDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		userListDialog.getWindow().setWindowAnimations(R.style.AnimZoom);// 设置弹出框的动画

		userListDialog.show();
		// AlertDialog installs its own layout when it is first shown, so the list view is set as
		// content only after show(). Set earlier, it would be replaced.
		userListDialog.setContentView(view);
	}

	// shows the flag and localized name of the country for the given calling code
	public void setCountryFlagAndName(String countryCode, UserInfoLinearLayout userInfoLayout,
			EditText codeEdit, String countryEngName) {
		SelectCountryCodeView selectCountryCodeView = userInfoLayout.getSelectCountryCodeView();
		boolean found = false;
		if (countryCode != null && !countryCode.isEmpty()) {
			// Several countries can share a calling code, so more than one row may come back. The
			// first row that passes the name check is used.
			String sql = "select id as _id,chinese_name,english_name,khmer_name,espana_name,russian_name,country_code,sort_key_chs,sort_key_eng from t_country where country_code = ?"
					+ " order by sort_key_chs COLLATE LOCALIZED asc";
			Cursor cursor = ContactsDatabase.getInstance().query(sql, new String[] { countryCode });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The English name is trimmed and lower-cased, and that form is used both for
					// the name check and for the drawable name.
					String engName = cursor.getString(cursor.getColumnIndex("english_name")).trim().toLowerCase();
					// with an English name given, only that country counts
					if (countryEngName != null && !countryEngName.isEmpty()
							&& !countryEngName.equalsIgnoreCase(engName)) {
						continue;
					}
					// flag drawables are named "<english name>_<country code>"
					String flagName = engName.replace(" ", "_").replace("-", "_").replace(".", "") + "_" + countryCode;
					int identifier = CooBillApplication.getInstance().getResources()
							.getIdentifier(flagName, "drawable", CooBillApplication.getInstance().getPackageName());
					selectCountryCodeView.setImageViewResource(identifier);
					// getIdentifier returns 0 when no drawable has that name, and then no flag
					// image is shown.
					if (identifier != 0) {
						selectCountryCodeView.setImageViewResource(identifier);
					} else {
						selectCountryCodeView.setImageViewDrawable(null);
					}
					Editable codeText = codeEdit.getText();
					Selection.setSelection(codeText, codeText.length());
					// Any language id other than 0, 2, 3 and 4 falls back to the English name.
					if (LocaleUtils.getLanguageId() == 0) {
						selectCountryCodeView.setText(cursor.getString(cursor.getColumnIndex("chinese_name")));
					} else if (LocaleUtils.getLanguageId() == 2) {
						selectCountryCodeView.setText(cursor.getString(cursor.getColumnIndex("khmer_name")));
					} else if (LocaleUtils.getLanguageId() == 3) {
						selectCountryCodeView.setText(cursor.getString(cursor.getColumnIndex("espana_name")));
					} else if (LocaleUtils.getLanguageId() == 4) {
						selectCountryCodeView.setText(cursor.getString(cursor.getColumnIndex("russian_name")));
					} else {
						selectCountryCodeView.setText(cursor.getString(cursor.getColumnIndex("english_name")));
					}
					found = true;
					break;
				}
			}
			// If no row matches, or every row fails the name check, the no-flag image and the
			// invalid-code hint are shown.
			if (!found) {
				selectCountryCodeView.setImageViewResource(R.drawable.no_flags);
				selectCountryCodeView.setText(getString(R.string.hint_invalid_country_code));
			}
			// The cursor is closed whether or not a row matched.
			if (cursor != null) {
				cursor.close();
			}
		} else {
			// A null or empty code skips the query and shows the no-flag image with the
			// invalid-code hint.
			selectCountryCodeView.setImageViewResource(R.drawable.no_flags);
			selectCountryCodeView.setText(getString(R.string.hint_invalid_country_code));
		}
	}

}

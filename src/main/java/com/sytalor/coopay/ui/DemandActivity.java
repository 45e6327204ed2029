/*
 * Runs a payment-demand screen: it collects a payee, identified either by country code plus phone
 * number or by user name, and an amount, then sends the demand through a background task. The
 * payee can be typed, chosen from a contact-backed autocomplete or contact picker, scanned from a
 * QR code, picked from a shake result, or keyed on a popup keypad. Other screens are started with
 * numeric request codes, and onActivityResult routes each result back into the input fields.
 * Location updates are held only while the activity is resumed, and every running task is
 * cancelled when progress is cancelled or the activity is destroyed.
 */
package com.sytalor.coopay.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LocaleUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.domain.ContactBean;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;
import com.sytalor.coopay.net.request.UserNameQueryTask;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.net.request.DemandSendTask;
import com.sytalor.coopay.net.request.ExchangeRateTask;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.AccountAutoCompleteAdapter;
import com.sytalor.widget.CountryCodeBinder;
import com.sytalor.widget.CurrencyUnitBinder;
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
 * Serves as its own click listener for the screen buttons and as the location listener registered
 * in onResume and onProviderEnabled.
 */
@SuppressWarnings("deprecation")
public class DemandActivity extends BaseActivity implements
		LocationListener, View.OnClickListener {

	protected UserInfoLinearLayout userInfoLayout = null;

	LocationManager locationManager;

	protected LocalCurrencyView localCurrencyView = null;

	protected EditText countryCodeView = null;
	protected EditText userNameView = null;
	protected EditText settlementAmountView = null;
	protected EditText localAmountView = null;
	protected MarqueeButton shakeButton = null;
	protected MarqueeButton scanButton = null;
	protected MarqueeButton pressButton = null;
	protected PhoneNumCompleteTextView phoneNumView = null;
	/**
	 * Set back to null by clearInputs along with the text fields.
	 */
	protected String pendingPhoneNumber = null;
	protected Button demandButton = null;
	protected CountryCodeBinder countryCodeHelper = null;
	protected CurrencyUnitBinder currencyHelper = null;
	protected UserNameQueryTask userNameTask = null;
	protected ExchangeRateTask convertTask = null;
	protected TextWatcher countryCodeWatcher = null;
	LocalAmountTextWatcher localAmountWatcher = null;
	CurrencyTextWatcher currencyWatcher = null;
	DemandSendTask settlementTask = null;
	protected KeyboardClickListener keyboardClickListener = null;
	/**
	 * Custom keypad shown by showKeyboard and dismissed by resetKeyboard; its being shown is what
	 * makes Back and onPause restore the normal inputs.
	 */
	protected PopupWindow keyboardPopup;
	protected Button key1Button;
	protected Button key2Button;
	protected Button key3Button;
	protected Button key4Button;
	protected Button key5Button;
	protected Button key6Button;
	protected Button key7Button;
	protected Button key8Button;
	protected Button key9Button;
	protected Button key0Button;
	protected Button deleteButton;
	protected Button asteriskButton;
	protected Button hashButton;
	protected Button sendButton;
	protected Button hideButton;
	protected LocationReportTask queryTask = null;

	/**
	 * Kept so that handlePickedUser can dismiss the user list once a choice has been made.
	 */
	AlertDialog userListDialog = null;

	Handler gpsHandler;

	Location lastLocation = null;
	/**
	 * -1 means no GPS fix has been accepted yet, so onLocationChanged takes the first one
	 * unconditionally.
	 */
	private long lastLocationTime = -1;

	/* local currency */
	TextView currencyUnitView = null;

	/**
	 * Built over a contacts cursor in onCreate; onDestroy swaps in a null cursor, which makes
	 * CursorAdapter close the old one.
	 */
	CursorAdapter contactCursorAdapter = null;

	/**
	 * Treats the scanned text as CRLF-separated lines: line one is the phone number, and an
	 * optional line two is the user name.
	 */
	private void handleScanResult(Intent scanResult) {
		Bundle bundle = scanResult.getExtras();
		String[] contents = null;
		if (bundle != null) {
			String qrcode = bundle.getString("result");
			contents = qrcode.split("\r\n");

			if (contents != null) {
				// Rejects the scan when the first line fails StringUtils.isMatch, leaving every
				// field unchanged.
				if (!StringUtils.isMatch(contents[0])) {

					ToastUtils.show(this,
							getString(R.string.unlegitimacy_number),
							Toast.LENGTH_LONG);
					return;
				}
				if (contents.length > 1) {
					setPhoneNumber(contents[0]);
					userNameView.setText(contents[1]);
				} else {
					setPhoneNumber(contents[0]);
				}
				// Persists whatever country code setPhoneNumber may have split off the scanned
				// number.
				this.countryCodeHelper.saveCode();
			}
			// Focus goes to the first thing still missing: the amount if it is blank, otherwise
			// the demand button.
			if (settlementAmountView.getText().toString().isEmpty()) {
				settlementAmountView.requestFocus();
			} else {
				demandButton.requestFocus();
			}
		}
	}

	/**
	 * An amount carried by the item overrides any local-currency amount, which is cleared so the
	 * two fields do not disagree.
	 */
	void fillFromUserItem(UserIDItem item) {

		if (item.getAmount() != null && !item.getAmount().isEmpty()) {
			this.localAmountView.setText("");
			this.settlementAmountView.setText(item.getAmount());
		}

		if (this.settlementAmountView.getText().toString().isEmpty()
				&& this.localAmountView.getText().toString().isEmpty()) {
			// With no amount of either kind, the user is sent to the local-amount field to start
			// typing.
			this.localAmountView.requestFocus();
		} else if (!this.localAmountView.getText().toString().isEmpty()
				&& this.settlementAmountView.getText().toString().isEmpty()) {
			// There is a local amount but no settlement amount; if the settlement field already
			// has focus, no focus change will occur, so the conversion is started directly.
			if (this.settlementAmountView.isFocused()) {
				convertToUsd();
			} else {
				this.settlementAmountView.requestFocus();
			}
		} else {
			Editable etext = this.settlementAmountView.getText();
			// Both amounts are present (or only the settlement one), so the caret is put at the
			// end of the settlement amount for editing.
			Selection.setSelection(etext, etext.length());
			this.settlementAmountView.requestFocus();
		}

	}

	private void handlePickedUser(Intent data) {
		// The old payee is cleared first, so a null item leaves both fields empty.
		userNameView.setText("");
		phoneNumView.setText("");
		UserIDItem item = data.getParcelableExtra("data");
		if (item == null) {
			if (userListDialog != null)
				if (userListDialog.isShowing()) {
					userListDialog.dismiss();
				}
			return;
		}
		setPhoneNumber(item.getPhoneNum());

		userNameView.setText(item.getUserName());

		fillFromUserItem(item);

		if (userListDialog != null)
			if (userListDialog.isShowing()) {
				userListDialog.dismiss();
			}
	}

	/**
	 * Turns the phone field into a "#"-prefixed code entry driven by the popup keypad, and
	 * disables the other inputs until resetKeyboard undoes each change.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private void showKeyboard() {

		phoneNumView.setText("#");
		// Autocomplete waits for 3 characters here, against 1 in normal mode.
		phoneNumView.setThreshold(3);
		userNameView.setText("");
		userNameView.setEnabled(false);
		demandButton.setEnabled(false);
		countryCodeView.setEnabled(false);
		localAmountView.setEnabled(false);
		Editable etext = phoneNumView.getText();
		Selection.setSelection(etext, etext.length());

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden so it cannot cover the popup keypad.
		imm.hideSoftInputFromWindow(phoneNumView.getWindowToken(), 0);

		if (android.os.Build.VERSION.SDK_INT <= 10) {
			phoneNumView.setInputType(InputType.TYPE_NULL);
		} else {
			phoneNumView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Both method names are tried by reflection and any failure is ignored, so whichever
			// of them exists on the running platform stops the soft keyboard from opening on
			// focus.
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumView,
						new Object[] { false });
			} catch (Exception e) {
			}

			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumView,
						new Object[] { false });
			} catch (Exception e) {
			}

		}

		keyboardPopup.showAtLocation(phoneNumView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		keyboardPopup.update();
		phoneNumView.requestFocus();
		// Set after "#" is already in the field, so the keypad can add one more character at most.
		phoneNumView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
	}

	public void clearInputs() {
		this.userNameView.setText("");
		this.settlementAmountView.setText("");
		this.phoneNumView.setText("");
		this.localAmountView.setText("");
		pendingPhoneNumber = null;
	}

	/**
	 * Builds the popup keypad once; every key, including delete, send and hide, shares a single
	 * KeyboardClickListener that tells the keys apart.
	 */
	public void initKeyboard(LayoutInflater inflater) {

		View keyboardView = inflater.inflate(R.layout.keyboard, null);
		keyboardClickListener = new KeyboardClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		int h = (int) this.getResources().getDimension(R.dimen.keyboard_height);
		// The popup spans the full display width and is five key heights tall; the false flag
		// keeps it unfocusable, so focus stays on the phone field.
		keyboardPopup = new PopupWindow(keyboardView, display.getWidth(), h * 5, false);
		keyboardPopup.setAnimationStyle(R.style.PopupAnimation);

		key0Button = (Button) keyboardView.findViewById(R.id.keyboard_btn0);
		key1Button = (Button) keyboardView.findViewById(R.id.keyboard_btn1);
		key2Button = (Button) keyboardView.findViewById(R.id.keyboard_btn2);
		key3Button = (Button) keyboardView.findViewById(R.id.keyboard_btn3);
		key4Button = (Button) keyboardView.findViewById(R.id.keyboard_btn4);
		key5Button = (Button) keyboardView.findViewById(R.id.keyboard_btn5);
		key6Button = (Button) keyboardView.findViewById(R.id.keyboard_btn6);
		key7Button = (Button) keyboardView.findViewById(R.id.keyboard_btn7);
		key8Button = (Button) keyboardView.findViewById(R.id.keyboard_btn8);
		key9Button = (Button) keyboardView.findViewById(R.id.keyboard_btn9);
		deleteButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_del);
		asteriskButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_xinghao);
		hashButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_jinghao);
		sendButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_send);
		hideButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_hide);

		key0Button.setOnClickListener(this.keyboardClickListener);
		key1Button.setOnClickListener(this.keyboardClickListener);
		key2Button.setOnClickListener(this.keyboardClickListener);
		key3Button.setOnClickListener(this.keyboardClickListener);
		key4Button.setOnClickListener(this.keyboardClickListener);
		key5Button.setOnClickListener(this.keyboardClickListener);
		key6Button.setOnClickListener(this.keyboardClickListener);
		key7Button.setOnClickListener(this.keyboardClickListener);
		key8Button.setOnClickListener(this.keyboardClickListener);
		key9Button.setOnClickListener(this.keyboardClickListener);
		asteriskButton.setOnClickListener(this.keyboardClickListener);
		hashButton.setOnClickListener(this.keyboardClickListener);
		hideButton.setOnClickListener(this.keyboardClickListener);
		deleteButton.setOnClickListener(this.keyboardClickListener);
		sendButton.setOnClickListener(this.keyboardClickListener);
	}

	/**
	 * Lists candidate users from a query result in a dialog that cannot be closed by touching
	 * outside it; DemandUserIdItemClickListener handles selection.
	 */
	public void showUserList(UserIDList result) {

		View layout = LayoutInflater.from(this).inflate(R.layout.user_info_list,
				null);
		ListView userListView = (ListView) layout.findViewById(R.id.list);
		UserIdAdapter adapter = new UserIdAdapter(DemandActivity.this,
				result.getItems());
		userListView.setAdapter(adapter);
		userListView.setOnItemClickListener(new DemandUserIdItemClickListener(this,
				result));
		userListDialog = new AlertDialog.Builder(this).create();
		userListDialog.setCanceledOnTouchOutside(false);
		userListDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		userListDialog.getWindow().setWindowAnimations(R.style.AnimZoom);
		userListDialog.show();
		// The content is set after show(), replacing the dialog's default body with the list
		// layout.
		userListDialog.setContentView(layout);
	}

	/**
	 * Splits a full number into country code and local part when StringUtils.findMatchingPrefix
	 * recognises a prefix; for example, if it returns "44" for "44123", the country field gets
	 * "44" and the phone field "123". With no match, the unstripped number goes into the phone
	 * field as given.
	 */
	public void setPhoneNumber(String num) {
		String formatted = StringUtils.stripSeparators(num);
		String matchingPrefix = StringUtils.findMatchingPrefix(formatted);
		if (matchingPrefix != null) {
			countryCodeView.setText(matchingPrefix);
			userInfoLayout.getPhoneNumView().setText(
					StringUtils.stripSeparators(num).substring(
							matchingPrefix.length()));
		} else
			userInfoLayout.getPhoneNumView().setText(num);
	}

	/**
	 * Shows the flag and localised country name for a dialing code, or the no-flag image and an
	 * invalid-code hint when the code is empty or has no matching row.
	 */
	public void updateCountryCode(String code,
			UserInfoLinearLayout layout,EditText editText,String name) {
		SelectCountryCodeView view = layout.getSelectCountryCodeView();

		boolean matched = false;
		// 此处处理"手机前拨国际/区域代码"的联动，当有区域代码且能在数据库匹配时，将区域代码的图片显示在“手机号码”左侧
		if (code != null && !code.isEmpty()) {
			String sql = "select id as _id,chinese_name,english_name,khmer_name,espana_name,russian_name,country_code,sort_key_chs,sort_key_eng from t_country "
					+ "where country_code = ?"
					+ " order by sort_key_chs COLLATE LOCALIZED asc";
			ContactsDatabase contactsDb = ContactsDatabase.getInstance();
			Cursor c = contactsDb.query(sql, new String[] { code });

			if (code != null && !code.isEmpty()) {
				if (c != null
						) {
					while (c.moveToNext()) {

						String ename = c.getString(c
								.getColumnIndex("english_name")).trim()
								.toLowerCase();
						// When a name is given, rows whose English name differs (ignoring case)
						// are skipped, which picks one country among several sharing a code; with
						// no name, the first row is used.
						if ((name != null && !name.isEmpty())
								&& (name == null || name.isEmpty()
										|| !name.equalsIgnoreCase(ename)))
							continue;

						// The drawable name is the trimmed, lower-case English name with spaces
						// and hyphens turned into underscores, dots removed, and "_" plus the code
						// appended; for example "a-b c.d" with code "44" becomes "a_b_cd_44".
						// getIdentifier returns 0 when no such drawable exists.
						String drawableName = ename.replace(" ", "_");
						drawableName = drawableName.replace("-", "_")
								.replace(".", "") + "_" + code;

						int resId = CooBillApplication.getInstance()
								.getResources()
								.getIdentifier(drawableName, "drawable",
										CooBillApplication.getInstance().getPackageName());
						view.setImageViewResource(resId);

						if (resId != 0) {
							view.setImageViewResource(resId);
						} else {
							view.setImageViewDrawable(null);
						}

						Editable etext = editText.getText();
						// Keeps the caret at the end of the code field after the view changes.
						Selection.setSelection(etext, etext.length());

						// Language id 0 selects the Chinese name, 2 Khmer, 3 Spanish and 4
						// Russian; any other id falls back to English.
						if (LocaleUtils.getLanguageId() == 0) {
							view.setText(c.getString(c
									.getColumnIndex("chinese_name")));
						} else if (LocaleUtils.getLanguageId() == 2) {
							view.setText(c.getString(c
									.getColumnIndex("khmer_name")));
						} else if (LocaleUtils.getLanguageId() == 3) {
							view.setText(c.getString(c
									.getColumnIndex("espana_name")));
						} else if (LocaleUtils.getLanguageId() == 4) {
							view.setText(c.getString(c
									.getColumnIndex("russian_name")));
						} else {
							view.setText(c.getString(c
									.getColumnIndex("english_name")));
						}
						matched = true;
						break;
					}
				}

				if (!matched) {
					view.setImageViewResource(R.drawable.no_flags);
					view.setText(this
							.getString(R.string.hint_invalid_country_code));

				}
			}

		
			// The cursor is closed on every path through the non-empty-code branch, whether or not
			// a row matched.
			if (c != null) {
				c.close();
			}
		} else {
			view.setImageViewResource(R.drawable.no_flags);
			view.setText(this.getString(R.string.hint_invalid_country_code));
		}

	}

	/**
	 * Looks up the user name for the entered number, cancelling any earlier lookup so only the
	 * newest result can arrive.
	 */
	public void queryUserName() {
		if (true == this.checkNetworkAvailable()) {

			if (userNameTask != null) {
				userNameTask.cancel(true);
			}
			userNameTask = new UserNameQueryTask(this, new UsernameResultCallback(this));
			// The number sent is "00" + country code + phone with separators stripped; for example
			// code "44" and phone "123" give "0044123". Unlike submitDemand, leading zeros of the
			// phone are kept.
			userNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "00"
					+ countryCodeView.getText().toString()
					+ StringUtils.stripSeparators(phoneNumView.getText()
							.toString()), (byte) 0, 0L);

		}
	}

	/**
	 * Returns the phone field text with leading zeros removed, e.g. "00123" becomes "123"; it
	 * returns "" when the view is missing or holds only zeros.
	 */
	public String getPhoneDigits() {
		String num = "";
		if (phoneNumView != null) {
			num = phoneNumView.getText().toString();
			num = num.replaceAll("^(0+)", "");
		}
		return num;
	}

	public void selectLocalCurrency() {
		this.openActivityForResult(SelectLocalCurrencyActivity.class, 3);
	}

	/**
	 * Cancels all four background tasks that may be running; onDestroy calls this too.
	 */
	@Override
	public void onProgressCancelled() {
		if (userNameTask != null)
			userNameTask.cancel(true);
		if (convertTask != null)
			convertTask.cancel(true);
		if (settlementTask != null) {
			settlementTask.cancel(true);
		}
		if (queryTask != null) {
			queryTask.cancel(true);
		}
	}

	/**
	 * Validates the form in a fixed order and shows the first failing rule as a toast; a demand is
	 * sent only when every check passes and the network is available.
	 */
	public void submitDemand() {
		if (true == this.checkNetworkAvailable()) {
			try {
				String amountString = settlementAmountView.getText().toString();
				// A payee is required: either a user name, or both a country code and non-zero
				// phone digits.
				if (userNameView.getText().toString().isEmpty()
						&& (countryCodeView.getText().toString().isEmpty() || (this
								.getPhoneDigits().isEmpty()))) {
					ToastUtils.show(this, getString(R.string.intput_phone_number_or_username),
							Toast.LENGTH_LONG);
				} else if (userNameView.getText().toString()
						.getBytes("GB2312").length > 18) {
					ToastUtils.show(this, getString(R.string.user_name_too_long),
							Toast.LENGTH_LONG);
				} else if (amountString.isEmpty()) {
					ToastUtils.show(this, getString(R.string.pay_amount_empty), Toast.LENGTH_LONG);
				} else if (Float.parseFloat(amountString) - 1e-7 < 0.0) {
					ToastUtils.show(this, getString(R.string.pay_amount_more_than_zero), Toast.LENGTH_LONG);
				} else if (amountString.split("\\.").length > 1
						&& (amountString.split("\\.")[1].length() > 2 || amountString
								.split("\\.")[0].isEmpty())) {

					ToastUtils.show(this, getString(R.string.pay_amount_formate_error), Toast.LENGTH_LONG);
				} else {

					// Any demand still in flight is cancelled before the new one starts.
					if (settlementTask != null) {
						settlementTask.cancel(true);
					}
					settlementTask = new DemandSendTask(this,
							new DemandResultCallback(this));
					// The phone route wins when both kinds of payee are filled in; its number is
					// "00" + code + getPhoneDigits(), so the leading zeros of the phone are
					// dropped.
					if (!countryCodeView.getText().toString().isEmpty()
							&& !this.getPhoneDigits().isEmpty()) {
						settlementTask
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										"00" + countryCodeView.getText().toString()
												+ getPhoneDigits(), amountString);
					} else if (!userNameView.getText().toString().isEmpty()) {

						settlementTask.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										userNameView.getText().toString(), amountString);
					}
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back closes the popup keypad and restores the normal inputs instead of leaving the
		// screen; otherwise it is handled as usual.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if ((keyboardPopup != null) && keyboardPopup.isShowing()) {
				resetKeyboard();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Requests a rate from the selected local currency unit to USD, replacing any conversion
	 * already running; ExchangeRateResultCallback receives the result.
	 */
	public void convertToUsd() {
		if (checkNetworkAvailable()) {
			if (convertTask != null) {
				convertTask.cancel(true);
			}

			convertTask = new ExchangeRateTask(this, new ExchangeRateResultCallback(
					this));
			convertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					localCurrencyView.getText().toString(), "USD", 0L);
		}
	}

	/**
	 * Undoes each change made by showKeyboard: it clears the payee fields, re-enables the inputs,
	 * lets the soft keyboard open on focus again, dismisses the popup, and restores a 16-character
	 * numeric phone field.
	 */
	public void resetKeyboard() {

		countryCodeView.setEnabled(true);
		localAmountView.setEnabled(true);
		phoneNumView.setText("");
		phoneNumView.setThreshold(1);
		userNameView.setText("");
		userNameView.setEnabled(true);
		demandButton.setEnabled(true);
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneNumView.getWindowToken(), 0);
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			phoneNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumView,
						new Object[] { true });
			} catch (Exception e) {
			}

			try {
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(phoneNumView,
						new Object[] { true });
			} catch (Exception e) {
			}
		}

		if (keyboardPopup != null) {
			keyboardPopup.dismiss();
		}
		phoneNumView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		phoneNumView.setInputType(InputType.TYPE_CLASS_NUMBER);

	}

	/**
	 * Request codes: 1 country picker, 3 currency picker, 4 QR scan, 5 picked user, 6 contact
	 * bean; results that are not RESULT_OK are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The watcher is detached while the code is set in code, and updateCountryCode is then
			// called with the English name so that the exact country is chosen among those sharing
			// the code.
			this.countryCodeView.removeTextChangedListener(countryCodeWatcher);
			String countryCode = data.getStringExtra("countryCode");
			String countryEngName = data
					.getStringExtra("countryEngName");
			countryCodeView.setText(countryCode);
			updateCountryCode(countryCode, userInfoLayout, countryCodeView,countryEngName);
			countryCodeHelper.saveCode();
			this.countryCodeView.addTextChangedListener(countryCodeWatcher);

		} else if (resultCode == RESULT_OK && requestCode == 3) {
			String currencyIdString = data
					.getStringExtra("currency_unit_symbols");
			this.localCurrencyView.setText(currencyIdString);
			// Persists the chosen currency unit right away rather than waiting for onDestroy.
			this.currencyHelper.saveUnit();
		} else if (resultCode == RESULT_OK && requestCode == 4) {
			handleScanResult(data);
		} else if (resultCode == RESULT_OK && requestCode == 5) {
			this.handlePickedUser(data);
		} else if (resultCode == RESULT_OK && requestCode == 6) {
			ContactBean contactBean = (ContactBean) data
					.getParcelableExtra("bean");
			// A contact supplies only a number, so any user name is cleared and focus moves to the
			// local amount with the caret at its end.
			setPhoneNumber(contactBean.getPhoneNum());
			userNameView.setText("");
			{
				Editable etext = localAmountView.getText();
				Selection.setSelection(etext, etext.length());
				localAmountView.requestFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.localCurrency:
			selectLocalCurrency();
			break;
		case  R.id.btn_demand:
			submitDemand();
			break;
		case R.id.btnShake:
			Intent intent = new Intent(this, ShakeActivity.class);
			// The current amount is passed as "JinE", or as null when the field is blank.
			intent.putExtra("JinE",
					settlementAmountView.getText().toString().isEmpty() ? null
							: settlementAmountView.getText().toString());
			startActivityForResult(intent, 5);
			break;
		case R.id.btnScan:
			this.openActivityForResult(CaptureActivity.class, 4);
			break;
		case R.id.btnPress:
			// Posts message 28 to gpsHandler 200 ms later, then opens the keypad.
			gpsHandler.sendEmptyMessageDelayed(28, 200);
			showKeyboard();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_demand);
		((TextView)findViewById(R.id.batText)).setText(R.string.demand);

		userInfoLayout = (UserInfoLinearLayout) findViewById(R.id.userInfo_ll);
		localCurrencyView = (LocalCurrencyView) findViewById(R.id.localCurrency);

		// The currency watcher is attached before localCurrencyView receives its saved unit below,
		// so it sees that initial value.
		currencyWatcher = new CurrencyTextWatcher(this);
		localCurrencyView.getCurrencyView().addTextChangedListener(
				currencyWatcher);
		currencyUnitView = (TextView) findViewById(R.id.localCurrencyUnit);

		userInfoLayout.getSelectCountryCodeView().setOnClickListener(
				new CountryCodeClickListener(this));

		demandButton = (Button) findViewById(R.id.btn_demand);
		demandButton.setOnClickListener(DemandActivity.this);
		localAmountView = (EditText) findViewById(R.id.et_LocalAmount);

		localAmountWatcher = new LocalAmountTextWatcher(this);
		localAmountView.addTextChangedListener(localAmountWatcher);

		settlementAmountView = (EditText) findViewById(R.id.et_SettlementAmount);
		settlementAmountView
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8),
						new AmountInputFilter() });
		settlementAmountView.setOnFocusChangeListener(new SettlementFocusListener(
				this));
		settlementAmountView
				.setOnEditorActionListener(new DemandEditorActionListener(
						this));

		TextView dollarLabel = (TextView) this.findViewById(R.id.dollarTxt);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dollarLabel
				.getLayoutParams();
		// The settlement amount's left padding is set to the dollar label's measured width plus
		// its left margin plus 10dp, so typed digits start after the label; for example, a 30px
		// label with an 8px margin at density 2 gives 30 + 8 + 20 = 58px.
		dollarLabel.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
				View.MeasureSpec.makeMeasureSpec(0, 0));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		settlementAmountView.setPadding(
				dollarLabel.getMeasuredWidth()
						+ params.leftMargin
						+ (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
										10, metrics), settlementAmountView.getPaddingTop(), settlementAmountView.getPaddingRight(),
				settlementAmountView.getPaddingBottom());

		phoneNumView = userInfoLayout.getPhoneNumView();
		userNameView = userInfoLayout.getUserNameView();
		localCurrencyView.setOnClickListener(DemandActivity.this);
		countryCodeView = (EditText) findViewById(R.id.countryCode);
		shakeButton = (MarqueeButton) findViewById(R.id.btnShake);
		scanButton = (MarqueeButton) findViewById(R.id.btnScan);
		pressButton = (MarqueeButton) findViewById(R.id.btnPress);
		shakeButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		pressButton.setOnClickListener(this);

		currencyHelper = new CurrencyUnitBinder(getApplicationContext(),
				localCurrencyView.getCurrencyView());
		countryCodeHelper = new CountryCodeBinder(getApplicationContext(),
				countryCodeView);

		countryCodeWatcher = new DemandCountryCodeWatcher(this, this,
				userInfoLayout, countryCodeView);

		// The watcher is added before the saved code is written, so the stored code drives the
		// flag and name display on launch.
		this.countryCodeView.addTextChangedListener(countryCodeWatcher);
		this.countryCodeView.setText(countryCodeHelper.getCode());

		localCurrencyView.setText(currencyHelper.getUnit());

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initKeyboard(inflater);
		userNameView.setOnFocusChangeListener(new AccountFocusListener(this));

		// This cursor is owned by the autocomplete adapter and is closed through
		// changeCursor(null) in onDestroy.
		Cursor c = ContactsDatabase.getInstance().query("select id as _id,alias,coopay_account from t_contacts",null);

		contactCursorAdapter = new AccountAutoCompleteAdapter(this, c,
				countryCodeView);
		phoneNumView.setAdapter(contactCursorAdapter);

		phoneNumView.setRightDrawableOnClicked(new ContactPickerAction(this));
		phoneNumView.setOnItemClickListener(new DropdownItemClickListener(this));

		this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Created last; onDestroy clears its pending messages, including any posted by the press
		// button.
		this.gpsHandler = new GpsStatusHandler(this);
	}

	@Override
	protected void onDestroy() {
		// Watchers are detached before the helpers save, so saving or releasing cannot trigger
		// them.
		if (countryCodeView != null) {
			countryCodeView.removeTextChangedListener(countryCodeWatcher);
			countryCodeWatcher = null;
		}
		if (localAmountView != null) {

			localAmountView.removeTextChangedListener(localAmountWatcher);
			localAmountWatcher = null;
		}
		if (localCurrencyView != null
				&& localCurrencyView.getCurrencyView() != null) {

			localCurrencyView.getCurrencyView().removeTextChangedListener(
					currencyWatcher);
			currencyWatcher = null;
		}
		if (currencyHelper != null) {
			// Each helper saves its current value before being released, so the country code and
			// currency unit persist across launches.
			currencyHelper.saveUnit();
			currencyHelper.release();
		}
		if (countryCodeHelper != null) {
			countryCodeHelper.saveCode();
			countryCodeHelper.release();
		}

		if (contactCursorAdapter != null) {

			contactCursorAdapter.changeCursor(null);
		}
		this.onProgressCancelled();
		if (this.gpsHandler != null) {

			this.gpsHandler.removeCallbacksAndMessages(null);
		}
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(this);
			this.locationManager = null;
		}
		super.onDestroy();

	}

	/**
	 * Keeps only fixes from the "gps" provider that are more than 1000 ms newer than the last one
	 * kept; for example, with a last time of 5000, a fix at 5800 is ignored and one at 6100 is
	 * stored.
	 */
	@Override
	public void onLocationChanged(Location location) {

		if ("gps".equals(location.getProvider())
				&& (this.lastLocationTime == -1 || location.getTime()
						- this.lastLocationTime > 1000)) {
			this.lastLocation = location;
			this.lastLocationTime = this.lastLocation.getTime();
		}
	}

	/**
	 * Leaving the screen closes the keypad and stops location updates; onResume registers them
	 * again.
	 */
	@Override
	public void onPause() {

		if ((keyboardPopup != null) && keyboardPopup.isShowing()) {
			resetKeyboard();
		}
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(this);
		}
		super.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Whichever provider is enabled, updates are requested from "gps" at a 1-second interval.
	 */
	@Override
	public void onProviderEnabled(String provider) {
		this.locationManager.requestLocationUpdates("gps", 1000, 0.0f, this);
	}

	@Override
	protected void onResume() {

		this.checkNetworkAvailable();

		// Registers for every enabled provider at 1 s and 0 m, but only when "gps" is among them;
		// with no GPS, no updates are requested.
		List<String> l = this.locationManager.getProviders(true);
		if (!l.isEmpty()) {
			if (l.contains("gps")) {

				for (String provider : l) {

					this.locationManager.requestLocationUpdates(provider, 1000,
							0.0f, this, null);
				}
			}
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		// No status leads to any action; every case just breaks.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:

			break;

		case LocationProvider.TEMPORARILY_UNAVAILABLE:

			break;

		case LocationProvider.AVAILABLE:

		default:
			break;
		}

	}

	/**
	 * Opens the country picker with request code 1, whose result onActivityResult applies.
	 */
	public void toSelectCountryCode() {
		this.openActivityForResult(SelectCountryCodeActivity.class, 1);

	}

}

/*
 * Runs the screen for charging another user's account, either in cash (settlement amount plus a
 * 6-digit password) or by a 19-character card number. The recipient's country code and phone
 * number can be typed, picked from the contact autocomplete, or filled from the capture screen,
 * the shake screen, a contact pick or the popup keypad; setPhoneNumber splits the code from the
 * number, and setUserName and getUserName keep a full name apart from the name shown.
 * validateInput gates each submit, and every network request runs on the thread-pool executor with
 * a callback object, cancelling the earlier request of its kind first. onCreateView wires views
 * and the persisted country code and currency binders, onStart and onPause keep those values in
 * step, onResume and onPause register and drop location updates, and onDestroyView detaches
 * listeners and closes the contacts cursor.
 */
package com.sytalor.coopay.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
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
import android.view.Display;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.sytalor.coopay.net.request.CashChargeForOtherTask;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.net.request.ExchangeRateTask;
import com.sytalor.coopay.net.request.CardChargeForOtherTask;
import com.sytalor.coopay.ui.SelectCountryCodeActivity;
import com.sytalor.coopay.ui.SelectLocalCurrencyActivity;
import com.sytalor.coopay.ui.ShakeActivity;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.Logger;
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
 * Acts as its own LocationListener for the location manager, and as the click listener for the two
 * OK buttons, the currency view and the shake, capture and keypad buttons.
 */
public class ChargingOtherFragment extends BaseFragment implements
        LocationListener, View.OnClickListener {
    /**
     * Holds -1 until the first "gps" fix. After that, onLocationChanged stores a fix time only if
     * it is more than 1000 ms after the stored one: with 5000 stored, 5800 is ignored and 6100
     * replaces it.
     */
    private long lastGpsFixTime = -1L;
    // Layouts
    LinearLayout cashLayout = null;
    LinearLayout cardLayout = null;
    RadioGroup chargeTypeGroup = null;
    /**
     * Whether cashRadio is checked decides which fields validateInput checks and where
     * fillFromUserId moves the focus; anything not cash is treated as card.
     */
    RadioButton cashRadio = null;
    RadioButton cardRadio = null;
    /**
     * Assigned from userInfoLayout.getPhoneNumView() in onCreateView, so this field and the view
     * that setPhoneNumber and getPhoneNumber use are the same widget.
     */
    protected PhoneNumCompleteTextView phoneNumEdit = null;

    protected String pendingNumber = null;
    /**
     * Shows the name as displayed, which can lack the trailing digits still kept in fullUserName.
     */
    protected EditText userNameInput = null;

    // Controls for steps
    EditText cardNumberInput = null;
    Button btnOkCard = null;
    Button btnOkCash = null;
    EditText localAmountInput = null;
    /**
     * Its text is the amount sent with a cash charge and passed to the shake screen; it accepts at
     * most 8 characters through AmountInputFilter.
     */
    EditText settlementAmountInput = null;
    EditText passwordInput = null;
    /**
     * Its text, stripped of separators, sits between the "00" prefix and the phone number in each
     * account string sent to the server.
     */
    EditText countryCodeInput = null;
    LocalCurrencyView localCurrencyView = null;

    // Progress tasks
    CardChargeForOtherTask cardChargeTask = null;
    /**
     * Each task field holds only the latest request of its kind; starting a new one cancels the
     * old, and onProgressCancelled cancels all of them.
     */
    CashChargeForOtherTask cashChargeTask = null;
    protected ExchangeRateTask exchangeRateTask = null;
    protected UserNameQueryTask accountCheckTask = null;

    // Controllers and watchers
    protected TextWatcher countryCodeWatcher = null;
    ChargingOtherLocalAmountWatcher amountWatcher = null;
    UserInfoLinearLayout userInfoLayout = null;
    protected CountryCodeBinder countryCodeHelper = null;
    protected CurrencyUnitBinder currencyHelper = null;
    protected MarqueeButton btnShake = null;
    protected MarqueeButton btnScan = null;
    protected MarqueeButton btnPress = null;
    // Keyboard keys {0~9},{#},{*},{Hide},{Delete},{Send}
    protected Button keyboardBtn0 = null;
    protected Button keyboardBtn1 = null;
    protected Button keyboardBtn2 = null;
    protected Button keyboardBtn3 = null;
    protected Button keyboardBtn4 = null;
    protected Button keyboardBtn5 = null;
    protected Button keyboardBtn6 = null;
    protected Button keyboardBtn7 = null;
    protected Button keyboardBtn8 = null;
    protected Button keyboardBtn9 = null;
    protected Button keyboardBtnDelete = null;
    protected Button keyboardBtnStar = null;
    protected Button keyboardBtnHash = null;
    protected Button keyboardBtnSend = null;
    protected Button keyboardBtnHide = null;
    protected PopupWindow keyboardPopup = null;
    protected ChargingOtherKeyboardListener keyboardClickListener = null;
    protected LocationReportTask pendingTask = null;
    /**
     * The name exactly as last given to setUserName; getUserName hands it back while the field
     * still shows it unedited, and clearInputs drops it.
     */
    String fullUserName = null;
    AlertDialog userListDialog = null;
    CursorAdapter contactsAdapter = null;
    /**
     * Set by the currency, capture, shake and contact results so that the next onStart does not
     * overwrite the returned values from the stored ones; onStart clears it each time.
     */
    boolean returnedFromActivity = false;
    ChargingOtherCurrencyWatcher currencyWatcher = null;
    android.widget.TextView currencyUnitView = null;
    /**
     * Set to null in onDestroyView; onCreateView fetches it again before the next onResume uses
     * it.
     */
    LocationManager locationManager;
    Handler handler;

    /**
     * Clears the name and the phone number first, so a result without a "data" item leaves both
     * empty. Any dialog opened by showUserIdList is dismissed at the end whether or not an item
     * came back.
     */
    private void handleUserIdResult(Intent data) {
        setUserName("", true);
        phoneNumEdit.setText("");
        UserIDItem returnValue = data.getParcelableExtra("data");
        if (returnValue != null) {
            setPhoneNumber(returnValue.getPhoneNumber());
            setUserName(returnValue.getUserName(), true);
            fillFromUserId(returnValue);
        }

        if (null != userListDialog && userListDialog.isShowing()) {
            userListDialog.dismiss();
        }
    }

    /**
     * A non-empty amount from the item goes into the settlement field and clears the local amount.
     * Focus then goes to the first field still needing input: with both amounts empty, the local
     * amount; with only a local amount, the settlement field; otherwise the password, with the
     * cursor at the end.
     */
    void fillFromUserId(UserIDItem returnValue) {
        if (cashRadio.isChecked()) {
            if (null != returnValue.getAmount() && !returnValue.getAmount().isEmpty()) {
                localAmountInput.setText("");
                settlementAmountInput.setText(returnValue.getAmount());
            }

            // Example: an item carrying "10" leaves the settlement at "10" and the local amount
            // empty, so neither of the first two tests holds and focus goes to the password.
            if (settlementAmountInput.getText().toString().isEmpty()
                    && localAmountInput.getText().toString().isEmpty()) {
                localAmountInput.requestFocus();
            } else if (!localAmountInput.getText().toString().isEmpty()
                    && settlementAmountInput.getText().toString().isEmpty()) {
                // When the settlement field already has focus, calling requestFocus would not
                // change focus, so the rate is requested directly.
                if (settlementAmountInput.isFocused()) {
                    requestExchangeRate();
                } else {
                    settlementAmountInput.requestFocus();
                }
            } else {
                Editable text = passwordInput.getText();
                Selection.setSelection(text, text.length());
                passwordInput.requestFocus();
            }
        } else {
            // In card mode the amount is ignored and focus goes straight to the card number, with
            // the cursor after any text already there.
            Editable text = cardNumberInput.getText();
            Selection.setSelection(text, text.length());
            cardNumberInput.requestFocus();
        }
    }

    /**
     * The capture result is split on CRLF: the first line is the phone number and an optional
     * second line the name. For "85512345678\r\nJo**n", setPhoneNumber gets the number and the
     * name becomes "Jo**n". A first line that fails StringUtils.isMatch shows a toast and returns
     * with the fields untouched.
     */
    private void handleScanResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String resultString = extras.getString("result");
            String[] splitResult = resultString.split("\r\n");
            if (splitResult != null) {
                // 检验手机号码的合法性
                if (!StringUtils.isMatch(splitResult[0])) {
                    ToastUtils.show(getActivity(),
                            getString(R.string.unlegitimacy_number),
                            Toast.LENGTH_LONG);
                    return;
                }
                if (splitResult.length > 1) {
                    setPhoneNumber(splitResult[0]);
                    setUserName(splitResult[1], true);
                } else {
                    setPhoneNumber(splitResult[0]);
                    setUserName("", true);
                }
                // Persists the country code that setPhoneNumber may have just split off the
                // scanned number.
                countryCodeHelper.saveCode();
            }
            // Focus moves to the settlement amount if it is still empty, otherwise to the
            // password.
            if (settlementAmountInput.getText().toString().isEmpty()) {
                settlementAmountInput.requestFocus();
            } else {
                passwordInput.requestFocus();
            }
        }
    }

    final void submitCashCharge() {
        if (cashChargeTask != null) {
            cashChargeTask.cancel(true);
        }
        // The account string is "00", the stripped country code and the phone number: code "855"
        // and number "12345678" give "0085512345678". The name comes from getUserName, so it may
        // be the full name. The three byte values are passed as given.
        cashChargeTask = new CashChargeForOtherTask(this,
                new ChargingOtherChargeCallback(this));
        cashChargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "00" + StringUtils.stripSeparators(countryCodeInput.getText().toString())
                        + userInfoLayout.getPhoneNumber(),
                getUserName(), settlementAmountInput.getText().toString(),
                passwordInput.getText().toString(),
                Byte.valueOf((byte) 0x00),
                Byte.valueOf((byte) 0x02),
                Byte.valueOf((byte) 0x01));
    }

    private void submitCardCharge() {
        if (cardChargeTask != null) {
            cardChargeTask.cancel(true);
        }
        // Sends the same account string and name as a cash charge, with the card number; the
        // result goes to a passcode callback instead of the charge callback.
        cardChargeTask = new CardChargeForOtherTask(this,
                new ChargingOtherPasscodeCallback(this));
        cardChargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "00" + StringUtils.stripSeparators(countryCodeInput.getText().toString())
                        + userInfoLayout.getPhoneNumber(),
                getUserName(), cardNumberInput.getText().toString());
    }

    /**
     * Switches the phone field to the popup keypad: other inputs and both OK buttons are disabled,
     * the field is seeded with "#" and the name cleared. A length filter of 2 allows one key after
     * the "#", so "#" then "5" gives "#5" and a third key is dropped. hideKeyboard undoes all of
     * this.
     */
    private void showKeyboard() {
        cardNumberInput.setEnabled(false);
        countryCodeInput.setEnabled(false);
        localAmountInput.setEnabled(false);
        // The cursor goes after the "#" so keypad input is appended to it.
        phoneNumEdit.setText("#");
        Editable etext = phoneNumEdit.getText();
        Selection.setSelection(etext, etext.length());
        setUserName("", true);
        userNameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        btnOkCard.setEnabled(false);
        btnOkCash.setEnabled(false);

        // ------- Hide soft keyboard ---------------------------------------
        InputMethodManager imm = (InputMethodManager) this.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
        // -----Disable soft keyboard-------
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // Up to API level 10, TYPE_NULL is what keeps the system keyboard from opening for
            // this field.
            phoneNumEdit.setInputType(InputType.TYPE_NULL);
        } else {
            phoneNumEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The two method names are tried in turn by reflection; any that does not exist
            // throws, which is ignored, so whichever the platform has takes effect.
            try {
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumEdit, false);
            } catch (Exception e) {
                // Method not available on this platform version
            }
            try {
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEdit, false);
            } catch (Exception e) {
                // Method not available on this platform version
            }
        }
        // ------------------------------
        keyboardPopup.showAtLocation(phoneNumEdit, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        keyboardPopup.update();
        // -----------------------------------------------------------------
        phoneNumEdit.requestFocus();

        // 按键控制, 输入#和*
        phoneNumEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(2)
        });

    }

    /**
     * The full name and pending number are dropped too, so getUserName cannot bring back a name
     * from the previous entry.
     */
    final void clearInputs() {
        // Country code and currency are left as they are, so the next entry keeps them.
        phoneNumEdit.setText("");
        cardNumberInput.setText("");
        localAmountInput.setText("");
        settlementAmountInput.setText("");
        passwordInput.setText("");
        userNameInput.setText("");
        fullUserName = null;
        pendingNumber = null;
    }

    public void initKeyboard(LayoutInflater inflater) {
        // Create an instance of Popup Window for keyboard
        View popupView = inflater.inflate(R.layout.keyboard, null);
        // All fifteen keys share this one listener, which has to tell them apart by the view it is
        // given.
        keyboardClickListener = new ChargingOtherKeyboardListener(this);
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int keyboardHeight = (int) getResources().getDimension(R.dimen.keyboard_height);
        // The popup spans the full display width and is five times the keyboard_height dimension
        // tall: 50 px gives 250 px. The last argument makes it non-focusable, so focus stays on
        // the phone field while keys are pressed.
        keyboardPopup = new PopupWindow(popupView, display.getWidth(),
                keyboardHeight * 5, false);

        keyboardPopup.setAnimationStyle(R.style.PopupAnimation);

        // Add listeners for keys
        keyboardBtn0 = (Button) popupView.findViewById(R.id.keyboard_btn0);
        keyboardBtn1 = (Button) popupView.findViewById(R.id.keyboard_btn1);
        keyboardBtn2 = (Button) popupView.findViewById(R.id.keyboard_btn2);
        keyboardBtn3 = (Button) popupView.findViewById(R.id.keyboard_btn3);
        keyboardBtn4 = (Button) popupView.findViewById(R.id.keyboard_btn4);
        keyboardBtn5 = (Button) popupView.findViewById(R.id.keyboard_btn5);
        keyboardBtn6 = (Button) popupView.findViewById(R.id.keyboard_btn6);
        keyboardBtn7 = (Button) popupView.findViewById(R.id.keyboard_btn7);
        keyboardBtn8 = (Button) popupView.findViewById(R.id.keyboard_btn8);
        keyboardBtn9 = (Button) popupView.findViewById(R.id.keyboard_btn9);
        keyboardBtnDelete = (Button) popupView.findViewById(R.id.keyboard_btn_del);
        keyboardBtnStar = (Button) popupView.findViewById(R.id.keyboard_btn_xinghao);
        keyboardBtnHash = (Button) popupView.findViewById(R.id.keyboard_btn_jinghao);
        keyboardBtnSend = (Button) popupView.findViewById(R.id.keyboard_btn_send);
        keyboardBtnHide = (Button) popupView.findViewById(R.id.keyboard_btn_hide);

        keyboardBtn0.setOnClickListener(keyboardClickListener);
        keyboardBtn1.setOnClickListener(keyboardClickListener);
        keyboardBtn2.setOnClickListener(keyboardClickListener);
        keyboardBtn3.setOnClickListener(keyboardClickListener);
        keyboardBtn4.setOnClickListener(keyboardClickListener);
        keyboardBtn5.setOnClickListener(keyboardClickListener);
        keyboardBtn6.setOnClickListener(keyboardClickListener);
        keyboardBtn7.setOnClickListener(keyboardClickListener);
        keyboardBtn8.setOnClickListener(keyboardClickListener);
        keyboardBtn9.setOnClickListener(keyboardClickListener);
        keyboardBtnHash.setOnClickListener(keyboardClickListener);
        keyboardBtnStar.setOnClickListener(keyboardClickListener);
        keyboardBtnHide.setOnClickListener(keyboardClickListener);
        keyboardBtnDelete.setOnClickListener(keyboardClickListener);
        keyboardBtnSend.setOnClickListener(keyboardClickListener);
    }

    public void showUserIdList(UserIDList result) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.user_info_list, null);
        ListView listview = (ListView) dialogView.findViewById(R.id.list);
        // The click listener gets the whole result, so it can map a clicked position back to its
        // item.
        listview.setAdapter(new UserIdAdapter(getActivity(), result.getItems()));
        listview.setOnItemClickListener(new ChargingOtherUserItemClickListener(this, result));
        userListDialog = new AlertDialog.Builder(getActivity())
                .create();
        // Touching outside does not close the list; it is closed by picking an item or by
        // handleUserIdResult.
        userListDialog.setCanceledOnTouchOutside(false);
        userListDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        userListDialog.getWindow().setWindowAnimations(R.style.AnimZoom);
        userListDialog.show();
        // The content view is set after show(), so it replaces the layout the AlertDialog would
        // otherwise build.
        userListDialog.setContentView(dialogView);
    }

    /**
     * Looks up countryCode in t_country and sets the flag image and a localized country name on
     * the layout's flag view, moving the cursor of editText to its end. With countryName given,
     * only a row whose English name matches it ignoring case is used; without it, the first row by
     * sort_key_chs is used. An empty code or no usable row shows the no_flags image and the
     * invalid-code hint.
     */
    public void updateCountryFlag(String countryCode, UserInfoLinearLayout layout,
            EditText editText, String countryName) {
        SelectCountryCodeView flagView = layout.getSelectCountryCodeView();
        boolean flagSetted = false;

        if (null != countryCode && !countryCode.isEmpty()) {
            String querySql = "select id as _id," + "chinese_name," + "english_name,"
                    + "khmer_name," + "espana_name," + "russian_name," + "country_code,"
                    + "sort_key_chs," + "sort_key_eng from t_country where country_code = "
                    + countryCode + " order by " + "sort_key_chs COLLATE LOCALIZED asc";
            // The cursor is closed after the loop whether or not a row was used.
            Cursor cursor = ContactsDatabase.getInstance().query(querySql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String countryEngName = cursor.getString(cursor.getColumnIndex("english_name"))
                            .trim().toLowerCase();

                    boolean nameMatched = false;
                    if ((null != countryName
                            && !countryName.isEmpty())
                            && (null != countryName
                            && !countryName.isEmpty())
                            && (countryName.equalsIgnoreCase(countryEngName))) {
                        // The drawable name is the lower-cased English name with spaces and
                        // hyphens turned into underscores, dots removed and "_" plus the code
                        // appended: "costa rica" with code "506" gives "costa_rica_506".
                        countryEngName = countryEngName.replace(" ", "_")
                                .replace("-", "_").replace(".", "");
                        countryEngName += "_" + countryCode;
                        nameMatched = true;
                    } else {
                        countryEngName = countryEngName.replace(" ", "_")
                                .replace("-", "_").replace(".", "");
                        countryEngName += "_" + countryCode;
                        nameMatched = false;
                    }

                    // The break below means the first row passing this test wins.
                    if (nameMatched || ((null == countryName || countryName.isEmpty()))) {
                        // Load flag
                        int dwFlag = CooBillApplication.getInstance().getResources()
                                .getIdentifier(countryEngName,
                                        "drawable",
                                        CooBillApplication.getInstance().getPackageName());
                        flagView.setImageViewResource(dwFlag);
                        // getIdentifier returns 0 when no drawable has that name, and then the
                        // flag image is cleared.
                        if (dwFlag != 0) {
                            flagView.setImageViewResource(dwFlag);
                        } else {
                            flagView.setImageViewDrawable(null);
                        }
                        Editable etext = editText.getText();
                        Selection.setSelection(etext, etext.length());
                        // Show country name in current language
                        if (LocaleUtils.getLanguageId() == 0) {
                            // Language id 0 selects chinese_name, 2 khmer_name, 3 espana_name, 4
                            // russian_name; any other id falls back to english_name.
                            flagView.setText(cursor
                                    .getString(cursor.getColumnIndex("chinese_name")));
                        } else if (LocaleUtils.getLanguageId() == 2) {
                            flagView.setText(cursor.getString(cursor
                                    .getColumnIndex("khmer_name")));
                        } else if (LocaleUtils.getLanguageId() == 3) {
                            flagView.setText(cursor.getString(cursor
                                    .getColumnIndex("espana_name")));
                        } else if (LocaleUtils.getLanguageId() == 4) {
                            flagView.setText(cursor.getString(cursor
                                    .getColumnIndex("russian_name")));
                        } else {
                            flagView.setText(cursor.getString(cursor
                                    .getColumnIndex("english_name")));
                        }
                        flagSetted = true;
                        break;
                    }
                }
            }

            // Also reached when the query returned no cursor or no row passed the name test.
            if (!flagSetted) {
                // No matching country found, show the default flag
                flagView.setImageViewResource(R.drawable.no_flags);
                flagView.setText(getString(R.string.hint_invalid_country_code));
            }

            if (cursor != null) {
                cursor.close();
            }
        } else {
            flagView.setImageViewResource(R.drawable.no_flags);
            flagView.setText(getString(R.string.hint_invalid_country_code));
        }
    }

    /**
     * Keeps the name exactly as given in fullUserName, for getUserName to restore. With
     * findDigits set, the field shows it with trailing digits removed.
     */
    public void setUserName(String name, boolean findDigits) {
        fullUserName = name;
        if (findDigits) {
            userNameInput.setText(StringUtils.removeTrailingDigits(name));
        } else {
            userNameInput.setText(name);
        }
    }

    public void setPhoneNumber(String fullPhone) {
        // Separators are stripped, and findMatchingPrefix supplies the known country code at the
        // start of the number, if any. With "855" found in "85512345678", the code field gets
        // "855" and the phone field "12345678"; setting the code fires countryCodeWatcher.
        String countryCode = StringUtils.findMatchingPrefix(StringUtils.stripSeparators(fullPhone));
        if (countryCode != null) {
            countryCodeInput.setText(countryCode);
            String phoneNum = StringUtils.stripSeparators(fullPhone).substring(countryCode.length());
            userInfoLayout.getPhoneNumView().setText(phoneNum);
        } else {// 如果匹配不到国家区号，默认填写到电话号码中
            // Here the text goes in unstripped, and the country code field keeps its value.
            userInfoLayout.getPhoneNumView().setText(fullPhone);
        }
    }

    @Override
    public boolean isProgressCancelable() {
        // While the keypad is open, this only closes the keypad and returns true; running tasks
        // are left alone.
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            hideKeyboard();

            return true;
        }
        // Otherwise every request is cancelled and the base class decides the result.
        onProgressCancelled();
        return super.isProgressCancelable();
    }

    @Override
    public void onProgressCancelled() {
        if (cardChargeTask != null) {
            cardChargeTask.cancel(true);
        }
        if (cashChargeTask != null) {
            cashChargeTask.cancel(true);
        }
        if (exchangeRateTask != null) {
            exchangeRateTask.cancel(true);
        }
        if (accountCheckTask != null) {
            accountCheckTask.cancel(true);
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
        }
    }

    public void openCurrencyPicker() {
        // Request code 3; onActivityResult puts the chosen unit into localCurrencyView and
        // persists it.
        openActivityForResult(SelectLocalCurrencyActivity.class, 3);
    }

    public void requestExchangeRate() {
        // Without a network this returns before touching exchangeRateTask, so a request already
        // running is left to finish.
        if (!checkNetworkAvailable()) {
            return;
        }
        if (exchangeRateTask != null) {
            exchangeRateTask.cancel(true);
        }
        // Converts from the unit shown in localCurrencyView to "USD";
        // ChargingOtherExchangeRateCallback handles the reply.
        exchangeRateTask = new ExchangeRateTask(this,
                new ChargingOtherExchangeRateCallback(this));
        exchangeRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                localCurrencyView.getText()
                        .toString(), "USD", 0l);
    }

    public void saveContact() {
        ContentValues currentContact = new ContentValues();
        currentContact.put("alias", getUserName());
        // Unlike the request account strings this has no "00" prefix: code "855" with "12345678"
        // is stored as "85512345678".
        currentContact.put("coopay_account", StringUtils.stripSeparators(countryCodeInput.getText().toString())
                + userInfoLayout.getPhoneNumber());
        currentContact.put("tag", 1);
        ContactsDatabase.getInstance().saveContact(currentContact);
    }

    public void checkAccount() {
        if (!checkNetworkAvailable()) {
            return;
        }
        if (accountCheckTask != null) {
            accountCheckTask.cancel(true);
        }
        accountCheckTask = new UserNameQueryTask(this, new ChargingOtherUsernameCallback(
                this));
        // The number here is read from phoneNumEdit with separators stripped, which is the same
        // widget the charge requests read through userInfoLayout. ChargingOtherUsernameCallback
        // receives the result.
        accountCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "00" + StringUtils.stripSeparators(countryCodeInput.getText().toString())
                        + StringUtils.stripSeparators(phoneNumEdit.getText().toString()),
                Byte.valueOf((byte) 0x00), 0l);
    }

    public void hideKeyboard() {
        cardNumberInput.setEnabled(true);
        countryCodeInput.setEnabled(true);
        localAmountInput.setEnabled(true);
        // Clearing the field removes the "#" that showKeyboard put there, and the name goes with
        // it.
        phoneNumEdit.setText("");
        userNameInput.setText("");
        userNameInput.setEnabled(true);
        passwordInput.setEnabled(true);
        btnOkCard.setEnabled(true);
        btnOkCash.setEnabled(true);

        // ------- Hide soft keyboard ---------------------------------------
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
        // -----Restore soft keyboard show on focus-------
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            // Up to API level 10, restoring a numeric input type is what brings the system
            // keyboard back.
            phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = EditText.class.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(phoneNumEdit, true);
            } catch (Exception e) {
                // Method not available on this platform version
            }
            try {
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(phoneNumEdit, true);
            } catch (Exception e) {
                // Method not available on this platform version
            }
        }
        // ------------------------------
        if (keyboardPopup != null) {
            // The popup may not exist if this runs before initKeyboard.
            keyboardPopup.dismiss();
        }

        // Set length filter resume
        phoneNumEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(16)
        });

        // Set inputType resume
        phoneNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * Turns the name field back into the value to send. Empty text gives null, and text shorter
     * than 3 characters is returned as typed. When the field still shows exactly the full name
     * with its trailing digits removed, the full name is returned so those digits are kept.
     * That holds for a 3-character name whose middle character is "*", as in "A*B", or for a
     * longer name whose two characters before the last are "**", as in "Jo**n". Any edit by the
     * user breaks the match, and the typed text is returned instead.
     */
    public String getUserName() {
        // The javadoc rules apply only to text of 3 or more characters; shorter text falls through
        // every test and is returned as typed.
        String userName = null;
        userName = userNameInput.getText().toString();
        if (userName == null
                || userName.isEmpty()) {
            userName = null;
        } else if (userName.length() < 3) {

        } else if (userName.length() == 3
                && fullUserName != null
                && StringUtils.removeTrailingDigits(
                        fullUserName).equals(userName)
                && userName.subSequence(userName.length() - 2,
                        userName.length() - 1).equals("*")) {
            userName = fullUserName;
        } else if (fullUserName != null
                && StringUtils.removeTrailingDigits(fullUserName)
                        .equals(userName)
                && userName.subSequence(userName.length() - 3,
                        userName.length() - 1)
                        .equals("**")) {
            userName = fullUserName;
        }
        return userName;
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false: country
     * code, phone number present and all digits, name length, then cash or card fields. Amount and
     * password are checked only in cash mode, and the card number only in card mode. An encoding
     * or resource failure returns false with no toast.
     */
    public boolean validateInput() {
        try {
            String countryCode = StringUtils.stripSeparators(countryCodeInput.getText().toString());
            if (countryCode.isEmpty()) {
                ToastUtils.show(getActivity(),
                        getString(R.string.hint_for_select_countrycode),
                        Toast.LENGTH_LONG);
                return false;
            }
            // getUserName can return the full name, so the length check below counts any trailing
            // digits hidden from the field.
            String phoneNum = userInfoLayout.getPhoneNumber();
            String userName = getUserName();
            String amount = settlementAmountInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (phoneNum.isEmpty()) {
                ToastUtils.show(getActivity(), getString(R.string.phone_number_empty),
                        Toast.LENGTH_LONG);
                return false;
            }
            if (!phoneNum.matches("[0-9]{1,}")) {
                ToastUtils.show(getActivity(), getString(R.string.phone_number_invalid),
                        Toast.LENGTH_LONG);
                return false;
            } else if ((userName != null)
                    && (userName.getBytes("GB2312").length > 18)) {
                // The name must fit in 18 bytes of GB2312, where a Chinese character takes 2 bytes
                // and an ASCII character 1: nine Chinese characters pass and ten do not.
                ToastUtils.show(getActivity(), getString(R.string.user_name_too_long),
                        Toast.LENGTH_LONG);
                return false;
            }

            if (cashRadio.isChecked()) {
                if (amount.isEmpty()) {
                    ToastUtils.show(getActivity(), getString(R.string.pay_amount_empty),
                            Toast.LENGTH_LONG);
                    return false;
                }
                if (password.isEmpty()) {
                    ToastUtils.show(getActivity(), getString(R.string.transaction_password_empty),
                            Toast.LENGTH_LONG);
                    return false;
                }
                // A password of any length other than exactly 6 characters is rejected.
                if (password.length() != 6) {
                    ToastUtils.show(getActivity(), getString(R.string.password_length_wrong),
                            Toast.LENGTH_LONG);
                    return false;
                }
                // Subtracting 0.0000001 makes zero fail too: "0" gives a negative result and is
                // rejected, while "0.01" passes.
                if (Float.parseFloat(amount) - 0.0000001 < 0.0f) {
                    ToastUtils.show(getActivity(), getString(R.string.pay_amount_more_than_zero),
                            Toast.LENGTH_LONG);
                    return false;
                } else {
                    // At most two decimals and a non-empty whole part: "12.345" and ".5" are
                    // rejected and "12.5" passes. "12." splits into one part and passes this test.
                    String[] split = amount.split("\\.");
                    if (split.length > 1 && (split[1].length() > 2 || split[0].isEmpty())) {

                        ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error),
                                Toast.LENGTH_LONG);
                        return false;
                    }
                }
            } else if (cardRadio.isChecked()) {
                // The card number must be exactly 19 characters; an empty field also fails.
                if (cardNumberInput.getText().toString().isEmpty()
                        || cardNumberInput.getText().toString().length() != 19) {
                    ToastUtils.show(getActivity(), getString(R.string.charge_number_19),
                            Toast.LENGTH_LONG);
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // an amount that does not parse, such as a lone ".", is invalid
            ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error),
                    Toast.LENGTH_LONG);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(this.getClass().getSimpleName() + "---- onActivityResult");
        // Request codes: 1 country code, 3 currency, 4 capture, 5 shake, 6 contact. Any result
        // that is not RESULT_OK is ignored. Code 1 leaves returnedFromActivity false, so the next
        // onStart still compares the field with countryCodeHelper.getCode().
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            // 返回到本页面刷新国家名称和国家代码
            countryCodeInput.removeTextChangedListener(countryCodeWatcher);
            // countryCodeWatcher is off while the code is set, so it does not react to this
            // change; the flag is updated here with the returned English name instead and the
            // watcher is then added back.
            String countryCode = data.getStringExtra("countryCode");
            String countryName = data.getStringExtra("countryEngName");
            userInfoLayout.getCountryCodeView().setText(countryCode);
            updateCountryFlag(countryCode, userInfoLayout,
                    userInfoLayout.getCountryCodeView(), countryName);
            countryCodeHelper.saveCode();
            countryCodeInput.addTextChangedListener(countryCodeWatcher);
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 3)) {
            String currencyUnit = data.getStringExtra("currency_unit_symbols");
            localCurrencyView.setText(currencyUnit);
            currencyHelper.saveUnit();
            returnedFromActivity = true;
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 4)) {
            returnedFromActivity = true;
            handleScanResult(data);
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 5)) {
            returnedFromActivity = true;
            handleUserIdResult(data);
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 6)) {
            returnedFromActivity = true;

            // The contact's number goes through setPhoneNumber, the name is cleared, and
            // checkAccount then asks the server for the name of that account.
            ContactBean returnBeanValue = data.getParcelableExtra("bean");
            setPhoneNumber(returnBeanValue.getPhoneNum());
            pendingNumber = null;
            userNameInput.setText("");
            checkAccount();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localCurrency:
                openCurrencyPicker();
                break;
            case R.id.btn_ok_chargingCard:

                // Input is validated before the network check, so input errors are reported even
                // when offline.
                if (true == validateInput() && true == checkNetworkAvailable()) {
                    submitCardCharge();
                }

                break;
            case R.id.btn_ok_chargingCash:
                if (true == validateInput() && true == checkNetworkAvailable()) {
                    // The confirmation shows the amount, "+" with the code and number (for example
                    // "+85512345678") and the name as displayed, not the full name; only the OK
                    // button goes on to charge.
                    String message = getResources().getString(
                            R.string.payment_hint_message,
                            settlementAmountInput.getText().toString(), "+" + StringUtils.stripSeparators(countryCodeInput.getText().toString()) + userInfoLayout.getPhoneNumber(),
                            userNameInput.getText().toString());
                    AlertDialog.Builder dialog = createAlertDialogBuilder();
                    dialog.setTitle(R.string.hint);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(R.string.btn_ok,
                            new ChargingOtherDialogClickListener(this));
                    dialog.setNegativeButton(R.string.btn_cancel, null);
                    dialog.show();
                }
                break;
            case R.id.btnShake:
                Intent shakeIntent = new Intent(getActivity(), ShakeActivity.class);
                // An empty settlement amount is passed as null under "JinE".
                String settlement = !settlementAmountInput.getText().toString().isEmpty() ? settlementAmountInput.getText().toString() : null;
                shakeIntent.putExtra("JinE", settlement);
                startActivityForResult(shakeIntent, 5);
                break;
            case R.id.btnScan:
                openActivityForResult(CaptureActivity.class, 4);
                break;
            case R.id.btnPress:
                // showKeyboard runs before the delayed message can be handled, so
                // ChargingOtherHandler sees the keypad already open.
                handler.sendEmptyMessageDelayed(28, 200);
                showKeyboard();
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
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fm_chargingother_layout, null);
        // Set Layout Controls
        cashLayout = (LinearLayout) contentView.findViewById(R.id.ll_cashCharging);
        cardLayout = (LinearLayout) contentView.findViewById(R.id.ll_cardCharging);
        chargeTypeGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        cashRadio = (RadioButton) contentView.findViewById(R.id.cashCharging);
        cardRadio = (RadioButton) contentView.findViewById(R.id.cardCharging);
        cashRadio.setButtonDrawable(R.drawable.btn_radio);
        cardRadio.setButtonDrawable(R.drawable.btn_radio);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens exactly 720 pixels wide and at least 1200 high get their own radio label
        // backgrounds.
        if (metrics.widthPixels == 720
                && metrics.heightPixels >= 1200) {
            cashRadio.setBackgroundResource(R.drawable.btn_radio_label_bg_720xhdpi);
            cardRadio.setBackgroundResource(R.drawable.btn_radio_label_bg_720xhdpi);
        } else {
            cashRadio.setBackgroundResource(R.drawable.btn_radio_label_background);
            cardRadio.setBackgroundResource(R.drawable.btn_radio_label_background);
        }

        // Set Country Code Picker
        countryCodeInput = (EditText) contentView.findViewById(R.id.countryCode);
        userInfoLayout = (UserInfoLinearLayout) contentView
                .findViewById(R.id.userInfo_ll);
        phoneNumEdit = userInfoLayout.getPhoneNumView();
        userNameInput = userInfoLayout.getUserNameView();
        userInfoLayout.getUserNameView().setOnFocusChangeListener(
                new ChargingOtherNameFocusListener(this));
        userInfoLayout.getSelectCountryCodeView().setOnClickListener(
                new ChargingOtherCountryClickListener(this));

        // Set cash view
        localCurrencyView = (LocalCurrencyView) contentView
                .findViewById(R.id.localCurrency);
        currencyWatcher = new ChargingOtherCurrencyWatcher(this);
        localCurrencyView.getCurrencyView().addTextChangedListener(currencyWatcher);
        currencyUnitView = (android.widget.TextView) contentView
                .findViewById(R.id.localCurrencyUnit);
        currencyHelper = new CurrencyUnitBinder(CooBillApplication.getInstance()
                .getApplicationContext(), localCurrencyView.getCurrencyView());
        countryCodeHelper = new CountryCodeBinder(
                CooBillApplication.getInstance().getApplicationContext(),
                countryCodeInput);

        // The watcher is added before the stored code is set below, so it also handles that
        // initial value.
        countryCodeWatcher = new ChargingOtherCountryCodeWatcher(this, userInfoLayout,
                countryCodeInput);
        countryCodeInput.addTextChangedListener(countryCodeWatcher);

        countryCodeInput.setText(countryCodeHelper.getCode());

        // Load local currency
        localCurrencyView.setText(currencyHelper.getUnit());

        // Set charge type
        chargeTypeGroup.setOnCheckedChangeListener(new ChargingOtherCheckedListener(this));

        cardNumberInput = (EditText) contentView
                .findViewById(R.id.et_chargingCardPwd);
        cardNumberInput.setOnEditorActionListener(new ChargingOtherCardActionListener(this));
        btnOkCard = (Button) contentView.findViewById(R.id.btn_ok_chargingCard);
        btnOkCash = (Button) contentView.findViewById(R.id.btn_ok_chargingCash);
        btnOkCard.setOnClickListener(this);
        btnOkCash.setOnClickListener(this);
        localCurrencyView.setOnClickListener(this);
        localAmountInput = (EditText) contentView
                .findViewById(R.id.et_LocalAmount);
        amountWatcher = new ChargingOtherLocalAmountWatcher(this);
        localAmountInput.addTextChangedListener(amountWatcher);
        settlementAmountInput = (EditText) contentView
                .findViewById(R.id.et_SettlementAmount);
        passwordInput = (EditText) contentView.findViewById(R.id.et_password);
        passwordInput.setOnEditorActionListener(new ChargingOtherCashActionListener(this));
        settlementAmountInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(8), new AmountInputFilter()
        });
        settlementAmountInput.setOnFocusChangeListener(new ChargingOtherSettlementFocusListener(this));

        // The settlement field's left padding is the measured width of the dollar label plus the
        // label's left margin plus 10 dp: a 40 px label with an 8 px margin at density 2 gives 40
        // + 8 + 20 = 68 px.
        TextView dollarSetText = (TextView) contentView.findViewById(R.id.dollarTxt);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dollarSetText.getLayoutParams();
        // Measure the dollar label so the amount input can be padded past it
        dollarSetText.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec
                        .makeMeasureSpec(0,
                                android.view.View.MeasureSpec.UNSPECIFIED));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        settlementAmountInput.setPadding(dollarSetText.getMeasuredWidth()
                + layoutParams.leftMargin
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm),
                settlementAmountInput.getPaddingTop(),
                settlementAmountInput.getPaddingRight(),
                settlementAmountInput.getPaddingBottom());// 设置padding

        btnShake = (MarqueeButton) contentView.findViewById(R.id.btnShake);
        btnScan = (MarqueeButton) contentView.findViewById(R.id.btnScan);
        btnPress = (MarqueeButton) contentView.findViewById(R.id.btnPress);
        btnShake.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnPress.setOnClickListener(this);
        initKeyboard(inflater);
        // 联系人列表
        String sql = "select id as _id,alias,coopay_account from t_contacts";
        // This cursor feeds the phone autocomplete for the life of the view; onDestroyView closes
        // it through changeCursor(null).
        Cursor query = ContactsDatabase.getInstance().query(sql, null);
        contactsAdapter = new AccountAutoCompleteAdapter(getActivity(), query, countryCodeInput);
        phoneNumEdit.setAdapter(contactsAdapter);
        phoneNumEdit.setRightDrawableOnClicked(new ChargingOtherContactsPicker(this));
        phoneNumEdit.setOnItemClickListener(new ChargingOtherItemClickListener(this));
        locationManager = (LocationManager) this.getActivity().getSystemService(
                android.content.Context.LOCATION_SERVICE);
        handler = new ChargingOtherHandler(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Tasks are cancelled first so none of their callbacks run against a view being torn down.
        onProgressCancelled();
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            hideKeyboard();
        }
        if (null != countryCodeInput) {
            countryCodeInput.removeTextChangedListener(countryCodeWatcher);
            countryCodeWatcher = null;
        }
        if (localAmountInput != null) {
            localAmountInput.removeTextChangedListener(amountWatcher);
            amountWatcher = null;
        }
        if (localCurrencyView != null && localCurrencyView.getCurrencyView() != null) {
            localCurrencyView.getCurrencyView().removeTextChangedListener(currencyWatcher);
            currencyWatcher = null;
        }
        if (countryCodeHelper != null) {
            // The country code and currency are persisted once more before the binders are
            // released.
            countryCodeHelper.saveCode();
            countryCodeHelper.release();
        }
        if (currencyHelper != null) {
            currencyHelper.saveUnit();
            currencyHelper.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        if (contactsAdapter != null) {
            // changeCursor(null) closes the cursor opened in onCreateView.
            contactsAdapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            hideKeyboard();
        }
        super.onDetach();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only "gps" fixes are considered; this only records the fix time and does not move any
        // data elsewhere.
        if ("gps".equals(location.getProvider())) {
            if (lastGpsFixTime == -1 || (location.getTime() - lastGpsFixTime) > 1000) {
                lastGpsFixTime = location.getTime();

            }
        }
    }

    /**
     * Closes the keypad, persists the country code and currency, and stops the location updates
     * (onResume requests them again) before pausing.
     */
    @Override
    public void onPause() {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            hideKeyboard();
        }
        if (countryCodeHelper != null) {
            countryCodeHelper.saveCode();
        }

        if (currencyHelper != null) {
            currencyHelper.saveUnit();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Asks for GPS updates every 1000 ms with no minimum distance whenever a provider is
        // enabled, whatever its name.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates are requested only if "gps" is among the enabled providers, and then from every
        // enabled provider, at 1000 ms with no minimum distance; with GPS off, none are requested.
        // A null looper delivers them on the calling thread's looper.
        List<String> providers = locationManager.getProviders(true);
        if (!providers.isEmpty()) {
            if (providers.contains("gps")) {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, this, null);
                }
            }
        }
    }

    @Override
    public void onStart() {

        checkNetworkAvailable();
        // Update country code and name
        if (!returnedFromActivity) {
            // Unless returning from a result that set the flag, a country code that differs from
            // the stored one after trimming is replaced by it, and the phone number and name are
            // cleared with it. With "855" in the field and "66" stored, the field becomes "66" and
            // the phone and name are emptied.
            if (!countryCodeInput.getText().toString().trim()
                    .equals(countryCodeHelper.getCode().trim())) {
                countryCodeInput.setText(countryCodeHelper.getCode());
                // Also reset phone number
                phoneNumEdit.setText("");
                // Because we reset phone number, we update username too
                setUserName("", true);
            }
            localCurrencyView.setText(currencyHelper.getUnit());

        }
        // Cleared every time, so the flag skips at most one sync.
        returnedFromActivity = false;

        super.onStart();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                break;
            case LocationProvider.AVAILABLE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // The keypad is closed so it does not stay on screen while the fragment is not visible.
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            hideKeyboard();
        }
        super.onStop();
    }

    public void toSelectCountryCode() {
        // Request code 1; onActivityResult sets the code, updates the flag and persists the code.
        openActivityForResult(SelectCountryCodeActivity.class, 1);
    }

}

/*
 * Drives a self-charging screen with two modes picked by a radio group. Cash takes a settlement
 * amount and a six-character password; card takes a 19-character card password. Each mode has its
 * own confirm button, and updateButtonState touches only the button of the checked mode. Cash
 * submit parses the amount, checks the network and starts a CashChargeTask; card submit checks the
 * network and starts a CardChargeTask. A chosen currency arrives through request code 3 and is
 * saved via CurrencyUnitBinder, and refreshRate asks for its rate to "USD". onDestroyView cancels
 * the charge tasks, releases the binder and detaches the watchers.
 */
package com.sytalor.coopay.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.CardChargeTask;
import com.sytalor.coopay.net.request.CashChargeTask;
import com.sytalor.coopay.net.request.ExchangeRateTask;
import com.sytalor.coopay.ui.SelectLocalCurrencyActivity;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.widget.CurrencyUnitBinder;
import com.sytalor.widget.LocalCurrencyView;

public class ChargingSelfFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout cashLayout = null;
    LinearLayout cardLayout = null;
    RadioGroup paymentTypeGroup = null;
    RadioButton cashRadio = null;
    RadioButton cardRadio = null;
    EditText cardPasswordInput = null;
    Button cardOkButton = null;
    Button cashOkButton = null;

    EditText localAmountInput = null;
    EditText settlementInput = null;
    EditText passwordInput = null;
    LocalCurrencyView currencyView = null;

    /**
     * Each task field holds only the latest task; starting a new one cancels the one before it.
     */
    CardChargeTask cardTask = null;
    CashChargeTask cashTask = null;
    protected ExchangeRateTask rateTask = null;

    /**
     * Bound to the inner currency text view. Its unit is saved after each currency choice and on
     * every pause.
     */
    protected CurrencyUnitBinder currencyHelper  = null;

    private void startCashCharging() {
        if (cashTask != null) {
            cashTask.cancel(true);
        }
        cashTask = new CashChargeTask(this, new BasicChargeResultCallback(this));
        // The arguments are the settlement text, the password text, then the bytes 0 and 1.
        cashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        settlementInput.getText().toString(),
                        passwordInput.getText().toString(),
                        (byte)0,(byte)1);
    }

    private void startCardCharging() {
        if (cardTask != null) {
            cardTask.cancel(true);
        }
        // The card path sends only the card password text, and its reply goes to
        // PasscodeChargeResultCallback.
        cardTask = new CardChargeTask(this, new PasscodeChargeResultCallback(this));
        cardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                cardPasswordInput.getText().toString());
    }

    /**
     * Clears the fields of both modes, including the card password.
     */
    final void clearInputs() {
        localAmountInput.setText("");
        settlementInput.setText("");
        passwordInput.setText("");
        cardPasswordInput.setText("");
    }
    /**
     * Only the checked mode's button changes; the other keeps its last state. With cash checked,
     * settlement "5" and password "123456" enable the cash button, and the card button stays as it
     * was.
     */
    final void updateButtonState() {
        if (cashRadio.isChecked()) {
            if (settlementInput.getText().toString().isEmpty()
                    || passwordInput.getText().toString().isEmpty() ||(passwordInput.getText().toString().length()!=6)) {
                cashOkButton.setEnabled(false);
            } else {
                cashOkButton.setEnabled(true);
            }
        }  else{
            // Exactly 19 characters enables the card button; 18 or 20 disable it.
            if (cardPasswordInput.getText().toString().isEmpty() || (cardPasswordInput.getText().toString().length()!=19)) {
                cardOkButton.setEnabled(false);
            } else {
                cardOkButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onProgressCancelled() {
        if (cardTask != null) {
            cardTask.cancel(true);
        }
        if (cashTask != null) {
            cashTask.cancel(true);
        }
    }

    /**
     * Request code 3 is the one onActivityResult matches.
     */
    public void openCurrencySelector() {
        openActivityForResult(SelectLocalCurrencyActivity.class, 3);
    }
    /**
     * Cancels any pending lookup, then asks for the rate from the shown currency to "USD" with 0L.
     */
    public void refreshRate() {
        if(rateTask != null) {
            rateTask.cancel(true);
        }
        rateTask = new ExchangeRateTask(this, new ChargingSelfExchangeRateCallback(this));
        rateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                currencyView.getText().toString(), "USD", 0l);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled selections and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                // The chosen currency comes in the "currency_unit_symbols" extra.
                String currencyQuote = data.getStringExtra("currency_unit_symbols");
                currencyView.setText(currencyQuote);
                // Saves the unit right away, not only at the next pause.
                currencyHelper.saveUnit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localCurrency:
                openCurrencySelector();
                break;
            case R.id.btn_ok_chargingCard:
                // The card path checks only the network; the 19-character rule is applied through
                // the button state.
                if (true == checkNetworkAvailable()) {
                    startCardCharging();
                }
                break;
            case R.id.btn_ok_chargingCash:
                // The cash amount must be at least 1e-7. "0" is refused with a toast before
                // the network check runs, and so is text that does not parse, such as a lone ".".
                float cash;
                try {
                    cash = Float.parseFloat(settlementInput.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error),
                            Toast.LENGTH_LONG);
                    return;
                }
                if ((cash-1e-7) < 0) {
                    ToastUtils.show(getActivity(), getString(R.string.pay_amount_more_than_zero),
                            Toast.LENGTH_LONG);
                    return;
                }
                if (true == checkNetworkAvailable()) {
                    startCashCharging();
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
        View view = inflater.inflate(R.layout.fm_chargingself_layout, null);
        cashLayout = (LinearLayout) view.findViewById(R.id.ll_cashCharging);
        cardLayout = (LinearLayout) view.findViewById(R.id.ll_cardCharging);
        paymentTypeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        cashRadio = (RadioButton) view.findViewById(R.id.cashCharging);
        cardRadio = (RadioButton) view.findViewById(R.id.cardCharging);

        cashRadio.setButtonDrawable(R.drawable.btn_radio);
        cardRadio.setButtonDrawable(R.drawable.btn_radio);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only a width of exactly 720 px with a height of at least 1200 px uses the 720xhdpi
        // background. 720x1280 does; 1080x1920 and 720x1184 do not.
        if (dm.widthPixels == 720 && dm.heightPixels >= 1200) {
            cashRadio.setBackgroundResource(R.drawable.btn_radio_label_bg_720xhdpi);
            cardRadio.setBackgroundResource(R.drawable.btn_radio_label_bg_720xhdpi);
        } else {
            cashRadio.setBackgroundResource(R.drawable.btn_radio_label_background);
            cardRadio.setBackgroundResource(R.drawable.btn_radio_label_background);
        }

        currencyView = (LocalCurrencyView) view.findViewById(R.id.localCurrency);
        currencyWatcher = new ChargingSelfCurrencyWatcher(this);
        // The watcher goes on the inner text view of LocalCurrencyView, and it is removed from
        // that same view in onDestroyView.
        currencyView.getCurrencyView().addTextChangedListener(currencyWatcher);
        currencyUnitView = (TextView) view.findViewById(R.id.localCurrencyUnit);
        cardPasswordInput = (EditText) view.findViewById(R.id.et_chargingCardPwd);
        cardPasswordInput.setOnEditorActionListener(new ChargingSelfCardActionListener(this));

        cardOkButton = (Button)view.findViewById(R.id.btn_ok_chargingCard);
        cashOkButton = (Button)view.findViewById(R.id.btn_ok_chargingCash);
        cardOkButton.setOnClickListener(this);
        cashOkButton.setOnClickListener(this);
        currencyView.setOnClickListener(this);

        localAmountInput = (EditText)view.findViewById(R.id.et_LocalAmount);
        settlementInput = (EditText)view.findViewById(R.id.et_SettlementAmount);

        localAmountWatcher = new ChargingSelfLocalAmountWatcher(this);
        localAmountInput.addTextChangedListener(localAmountWatcher);
        passwordInput = (EditText)view.findViewById(R.id.et_password);
        passwordInput.setOnEditorActionListener(new ChargingSelfCashActionListener(this));

        // Uses the application context rather than the fragment's activity.
        currencyHelper = new CurrencyUnitBinder(CooBillApplication.getInstance().getApplicationContext(),
                currencyView.getCurrencyView());
        // The currency watcher is already attached when the saved unit is written here.
        currencyView.setText(currencyHelper.getUnit());

        inputWatcher = new ChargingSelfInputWatcher(this);
        settlementInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        // One watcher is shared by three fields, so it has to be removed from all three.
        cardPasswordInput.addTextChangedListener(inputWatcher);

        // Caps the settlement text at 8 characters and passes it through AmountInputFilter.
        settlementInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8),
                new AmountInputFilter()
        });
        settlementInput.setOnFocusChangeListener(new ChargingSelfSettlementFocusListener(this));

        TextView dollarTxt = (TextView) view
                .findViewById(R.id.dollarTxt);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dollarTxt
                .getLayoutParams();
        dollarTxt.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Same label-clearing padding as the bonus form: label width plus left margin plus 10 dp,
        // for example 30 + 8 + 20 = 58 px at density 2.0.
        settlementInput.setPadding(
                dollarTxt.getMeasuredWidth() + lp.leftMargin
                        + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        metrics), settlementInput.getPaddingTop(),
                settlementInput.getPaddingRight(), settlementInput.getPaddingBottom());

        // The mode listener is set last, and updateButtonState then sets the first button state.
        paymentTypeGroup.setOnCheckedChangeListener(new ChargingSelfCheckedListener(this));
        updateButtonState();
        return view;
    }

    ChargingSelfInputWatcher inputWatcher = null;
    ChargingSelfLocalAmountWatcher localAmountWatcher = null;
    ChargingSelfCurrencyWatcher currencyWatcher = null;
    /**
     * Holds localCurrencyUnit.
     */
    TextView currencyUnitView = null;
    @Override
    public void onDestroyView() {
        // The charge tasks are cancelled before the views lose their watchers.
        onProgressCancelled();
        if(null != currencyHelper) {
            currencyHelper.release();
        }
        if (null != localAmountInput) {
            localAmountInput.removeTextChangedListener(localAmountWatcher);
            localAmountWatcher = null;
        }
        if(null != currencyView) {
            // The currency watcher is cleared only when the inner view exists.
            if(currencyView.getCurrencyView() != null) {
                currencyView.getCurrencyView().removeTextChangedListener(currencyWatcher);
                currencyWatcher = null;
            }
        }
        if(null != settlementInput) {
            settlementInput.removeTextChangedListener(inputWatcher);
        }
        if (null != cardPasswordInput) {
            cardPasswordInput.removeTextChangedListener(inputWatcher);
        }

        if (null != passwordInput) {
            passwordInput.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Saves the currency unit on every pause.
        if(currencyHelper != null) {
            currencyHelper.saveUnit();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        // The network check runs before super.onStart, and its result is not used.
        checkNetworkAvailable();
        super.onStart();
    }
}

/*
 * Drives a bonus purchase form in two steps. checkAmount validates the bonus text and starts a
 * BonusPriceTask, whose callback is also given that text. The confirm button starts a BonusBuyTask
 * with the bonus, settlement and password texts; updateButtonState enables it only when the
 * settlement field is filled and the password has exactly six characters. Each task field holds
 * only the latest task: starting another cancels the old one, and onProgressCancelled cancels
 * both. Text watchers are attached in onCreateView and detached in onDestroy.
 */
package com.sytalor.coopay.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.util.AmountInputFilter;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.BonusPriceTask;
import com.sytalor.coopay.net.request.BonusBuyTask;
import com.sytalor.coopay.ui.base.BaseFragment;

/**
 * Bonus form with a bonus amount, a settlement amount and a six-character password. Confirm
 * submits the purchase.
 */
public class BonusSelfFragment extends BaseFragment implements View.OnClickListener {
    Button confirmButton = null;
    EditText bonusInput = null;
    EditText settlementInput = null;
    EditText passwordInput = null;
    String pricedBonus = null;

    BonusBuyTask submitTask = null;
    BonusPriceTask settleTask = null;

    /**
     * A submission still running is cancelled, so only the latest one reports back.
     */
    private void submitPayment() {
        if(submitTask != null) {
            submitTask.cancel(true);
        }
        // Each submission gets a fresh callback bound to this fragment.
        submitTask = new BonusBuyTask(this, new BonusSelfSubmitCallback(this));
        // The arguments go in a fixed order: bonus text, settlement text, password text, then the
        // bytes 0 and 5.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                bonusInput.getText().toString(),settlementInput.getText().toString(),
                passwordInput.getText().toString(),
                (byte)0,(byte)5);
    }

    /**
     * Parses the bonus and checks its lower bound and the network. It then replaces any running
     * price lookup with a new one for the current bonus text and 0L.
     */
    final void checkAmount() {
        // Amounts below 1e-7 are refused, so "0" and "0.00" fail while "0.01" passes; text that
        // does not parse, such as a lone ".", is an invalid amount.
        float bonus;
        try {
            bonus = Float.parseFloat(bonusInput.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.show(getActivity(), getString(R.string.pay_amount_formate_error),
                    Toast.LENGTH_LONG);
            return;
        }
        if ((bonus-1e-7) < 0) {
            ToastUtils.show(getActivity(), getString(R.string.pay_bonus_more_than_zero),
                    Toast.LENGTH_LONG);
            return;
        }
        // Without network the method returns here, before any task is cancelled or started.
        if (true != checkNetworkAvailable()) {
            return;
        }
        // pricedBonus is cleared before every new lookup.
        pricedBonus = null;
        if (settleTask != null) {
            settleTask.cancel(true);
        }
        settleTask = new BonusPriceTask(this, new BonusSelfRateCallback(this, bonusInput.getText().toString()));
        settleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                bonusInput.getText().toString(), 0l);
    }

    /**
     * The bonus field is not checked here. Settlement "12.50" with password "12345" disables the
     * button, and "123456" enables it. An empty settlement always disables it.
     */
    final void updateButtonState() {
        if (settlementInput.getText().toString().isEmpty()
                || passwordInput.getText().toString().isEmpty()
                || (passwordInput.getText().toString().length()!=6)) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Cancels the purchase and the price lookup, whichever of them exist.
     */
    @Override
    public void onProgressCancelled() {
        if(submitTask!= null) {
            submitTask.cancel(true);
        }
        if (settleTask != null) {
            settleTask.cancel(true);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_bonusSelf:
                // The click path checks only the network; the amounts are not parsed again here.
                if (true == checkNetworkAvailable()) {
                    submitPayment();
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
        View view = inflater.inflate(R.layout.fm_bonusself_layout, null);
        confirmButton = (Button) view.findViewById(R.id.btn_ok_bonusSelf);
        confirmButton.setOnClickListener(this);

        bonusInput = (EditText)view.findViewById(R.id.et_Bonus);
        settlementInput = (EditText)view.findViewById(R.id.et_SettlementAmount);
        // The settlement field cannot take focus, so it is not edited from the keyboard.
        settlementInput.setFocusable(false);
        passwordInput = (EditText)view.findViewById(R.id.et_password);
        passwordInput.setOnEditorActionListener(new BonusSelfEditorActionListener(this));
        // Caps the bonus text at 10 characters and passes it through AmountInputFilter.
        bonusInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10),
                new AmountInputFilter()
        });
        bonusInput.setOnFocusChangeListener(new BonusSelfBonusFocusListener(this));
        TextView dollarTxt = (TextView) view
                .findViewById(R.id.dollarTxt);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dollarTxt
                .getLayoutParams();
        // Measuring with UNSPECIFIED specs gives the label its natural width before layout has
        // run.
        dollarTxt.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The left padding keeps the settlement text clear of the dollar label. A 30 px label, an
        // 8 px margin and 10 dp at density 2.0 (20 px) give 58 px.
        settlementInput.setPadding(
                dollarTxt.getMeasuredWidth() + lp.leftMargin
                        + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        metrics), settlementInput.getPaddingTop(),
                settlementInput.getPaddingRight(), settlementInput.getPaddingBottom());

        bonusWatcher = new BonusSelfBonusWatcher(this);
        bonusInput.addTextChangedListener(bonusWatcher);
        passwordWatcher = new BonusSelfInputWatcher(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        // The same watcher instance sits on the password and settlement fields, so changes to
        // either field reach it.
        settlementInput.addTextChangedListener(passwordWatcher);
        updateButtonState();
        return view;
    }

    /**
     * Both watchers are kept in fields so onDestroy can detach the same instances that were added.
     */
    BonusSelfInputWatcher passwordWatcher = null;
    TextWatcher bonusWatcher = null;
    @Override
    public void onDestroy() {
        // Each view is null-checked because onCreateView may not have assigned it.
        if (null != passwordInput) {
            passwordInput.removeTextChangedListener(passwordWatcher);
        }
        if(null !=settlementInput) {
            settlementInput.removeTextChangedListener(passwordWatcher);
        }
        if (null != bonusInput) {
            bonusInput.removeTextChangedListener(bonusWatcher);
        }
        bonusWatcher = null;
        passwordWatcher = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // checkNetworkAvailable runs before super.onStart, and its result is not used here.
        checkNetworkAvailable();
        super.onStart();
    }
}

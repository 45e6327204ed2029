/*
 * Screen for answering a demand. onCreate reads the BossPayRequest extra, fills the read-only
 * fields, and wires the keyboard listener, the pay button and the refuse button to onClick.
 * onClick first checks the network, then either validates the password and starts PaymentTask with
 * PayRequestResultCallback, or starts DemandRefuseTask with PayRequestFinishCallback, both on the
 * thread pool. onProgressCancelled cancels whichever of the two tasks exists.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.net.request.DemandRefuseTask;
import com.sytalor.coopay.net.request.AckTask;
import com.sytalor.coopay.net.request.PaymentTask;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.format.StringUtils;
import com.sytalor.util.ToastUtils;

/**
 * Answers a payment demand pushed to this user (opened from the demand notification): Pay sends the
 * payment to the requester, Refuse declines the demand.
 */
public class BossPayRequestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The demand, from the notification's extra "bossPayRequest".
     */
    BossPayRequest recipient = null;

    Button payButton = null;

    /**
     * The payment password input.
     */
    EditText passwordField = null;

    /**
     * The ack (cmd 3) of the payment reply, started by PayRequestResultCallback.
     */
    AckTask payTask = null;

    private PaymentTask paymentTask = null;

    private DemandRefuseTask refuseTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_boss_pay_request);
        ((TextView) findViewById(R.id.batText)).setText(R.string.notification_transferDemand);

        // The extra must be present: a null recipient makes the next lines throw.
        recipient = (BossPayRequest) getIntent().getSerializableExtra("bossPayRequest");
        ((TextView) findViewById(R.id.tv_phone)).setText("+" + recipient.getPhoneNumber());
        ((TextView) findViewById(R.id.tv_userName)).setText(recipient.getUserName());
        ((TextView) findViewById(R.id.tv_amount)).setText(recipient.getAmount().trim());
        ((TextView) findViewById(R.id.tv_info)).setText(recipient.getINFOString());
        // The requester and the amount are read-only.
        findViewById(R.id.layout_request).setOnTouchListener(new BossPayRequestTouchListener(this));

        passwordField = (EditText) findViewById(R.id.et_password);
        // The listener reads payButton, which is assigned just below, before any keyboard action
        // can be dispatched to it.
        passwordField.setOnEditorActionListener(new PayRequestEditorActionListener(this));
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        findViewById(R.id.btn_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need the network; without it the click stops here.
        if (!checkNetworkAvailable()) {
            return;
        }
        if (v.getId() == R.id.btn_pay) {
            String password = passwordField.getText().toString();
            if (password.isEmpty()) {
                ToastUtils.show(this, getString(R.string.transaction_password_empty), Toast.LENGTH_LONG);
                return;
            }
            // Only the length is checked, so any six characters pass, while five or seven are
            // rejected.
            if (password.length() != 6) {
                ToastUtils.show(this, getString(R.string.password_length_wrong), Toast.LENGTH_LONG);
                return;
            }
            // Paid like a transfer (channel 3) to "00" + the requester's number.
            paymentTask = new PaymentTask(this, new PayRequestResultCallback(this));
            // Seven params in order: account, name, amount, password, two bytes and a long. A
            // stored number "447000000" with no separators gives the account "00447000000".
            paymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "00" + StringUtils.stripSeparators(recipient.getPhoneNumber()),
                    recipient.getUserName(), recipient.getAmount(), password,
                    (byte) 0, (byte) 3, 0L);
        } else if (v.getId() == R.id.btn_refuse) {
            // Refusing needs no password; the task gets the demand's identifiers and the
            // requester's number and name.
            refuseTask = new DemandRefuseTask(this, new PayRequestFinishCallback(this));
            refuseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recipient.getUid(),
                    recipient.getTransID(), recipient.getChargeSource(), recipient.getIDNum(),
                    recipient.getPhoneNumber(), recipient.getUserName());
        }
    }

    @Override
    public void onProgressCancelled() {
        // Each tap replaces its field, so only the latest task of each kind is reached here;
        // cancel on a task that already finished has no effect.
        if (paymentTask != null) {
            paymentTask.cancel(true);
        }
        if (refuseTask != null) {
            refuseTask.cancel(true);
        }
        super.onProgressCancelled();
    }
}

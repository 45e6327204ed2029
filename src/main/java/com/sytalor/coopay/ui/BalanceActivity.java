/*
 * Screen that binds its views in onCreate and then starts BalanceQueryTask on the thread pool with
 * a BalanceResultHandler for this activity. The fields are package-visible, which lets other
 * classes of the package, such as the handler, reach them. The two helpers turn a server expiry
 * time into a Date and a Date back into the displayed text. Cancelling the progress dialog cancels
 * the running task before BaseActivity's own handling.
 */
package com.sytalor.coopay.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.BalanceQueryTask;
import com.sytalor.coopay.ui.base.BaseActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Balance query: asks for the balances (cmd 13) on opening; BalanceResultHandler fills the three
 * accounts and the two expiry dates and then shows the panel.
 */
public class BalanceActivity extends BaseActivity {
    TextView tvBasicAccount;
    TextView tvTopupAccount;
    TextView tvTopupExpTime;
    TextView tvBonusAccount;
    TextView tvBonusExpTime;
    View layoutBalance;
    BalanceQueryTask balanceTask = null;

    /**
     * Reads the date at the start of a server time ("yyyy-MM-dd", optionally followed by the time);
     * null when it is not one.
     */
    Date parseExpTime(String time) {
        // The ParsePosition overload returns null instead of throwing on bad input, and it ignores
        // any text after the day. The formatter is lenient by default, so a month of 13 rolls into
        // January of the next year instead of failing.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time, new ParsePosition(0));
    }

    String formatExpTime(Date date) {
        // A null date, such as a failed parse, shows as an empty string rather than throwing.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_balance);
        ((TextView) findViewById(R.id.batText)).setText(R.string.banlance_query);
        tvBasicAccount = (TextView) findViewById(R.id.tvBasicAccount);
        tvTopupAccount = (TextView) findViewById(R.id.tvTopupAccount);
        tvTopupExpTime = (TextView) findViewById(R.id.tvTopupExpTime);
        tvBonusAccount = (TextView) findViewById(R.id.tvBonusAccount);
        tvBonusExpTime = (TextView) findViewById(R.id.tvBonusExpTime);
        layoutBalance = findViewById(R.id.layoutBalance);
        balanceTask = new BalanceQueryTask(this, new BalanceResultHandler(this));
        // THREAD_POOL_EXECUTOR lets the query run alongside other AsyncTasks instead of queueing
        // on the default serial executor.
        balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onProgressCancelled() {
        // The task is null only if onCreate has not created it yet. cancel(true) also interrupts
        // the worker thread.
        if (balanceTask != null) {
            balanceTask.cancel(true);
        }
        super.onProgressCancelled();
    }
}

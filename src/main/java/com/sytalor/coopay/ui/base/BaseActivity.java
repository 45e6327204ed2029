/*
 * Shared base for the app's screens. It builds one LoadingDialog per activity on first use and
 * routes a user cancel of that dialog to onProgressCancelled. It also offers a network check with
 * a toast, error-code lookup from a resource array, and small helpers for dialogs and started
 * activities. BaseFragment reuses the static forms of checkNetworkAvailable and
 * resolveErrorMessage, so both bases behave the same.
 */
package com.sytalor.coopay.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.sytalor.coopay.R;
import com.sytalor.util.NetworkUtils;
import com.sytalor.util.ToastUtils;
import com.sytalor.widget.LoadingDialog;
import com.sytalor.widget.RefreshCallback;
import com.sytalor.widget.alert.CustomAlertBuilder;

/**
 * Base of the app's screens. Tasks get the activity as their RefreshCallback: onRefresh shows the
 * progress dialog and onLoadMore hides it. Cancelling the dialog calls onProgressCancelled.
 */
public class BaseActivity extends Activity implements RefreshCallback {
    /**
     * Created on first use by getProgressDialog and reused afterwards. It stays null until then,
     * so hideProgress and onDestroy check for null before touching it.
     */
    private LoadingDialog progressDialog = null;

    public LoadingDialog getProgressDialog() {
        if (progressDialog == null)
            progressDialog = new LoadingDialog(this, null, new ProgressCancelListener(this));
        return progressDialog;
    }

    public void showProgress() {
        // A finishing activity never gets the dialog, and an already showing dialog is not shown
        // again, so repeated onRefresh calls leave a single dialog on screen.
        if (!isFinishing() && !getProgressDialog().isShowing())
            getProgressDialog().show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onRefresh() {
        showProgress();
    }

    @Override
    public void onLoadMore() {
        hideProgress();
    }

    /**
     * Called when the user cancels the progress dialog. Subclasses cancel their tasks here.
     */
    public void onProgressCancelled() {
    }

    public boolean checkNetworkAvailable() {
        return checkNetworkAvailable(this);
    }

    /**
     * Returns false and shows a short toast when no network is available.
     */
    static boolean checkNetworkAvailable(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The toast is shown through the application context of whatever context is passed in,
            // which lets BaseFragment pass its host activity.
            ToastUtils.show(context.getApplicationContext(),
                    context.getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public AlertDialog.Builder createAlertDialogBuilder() {
        return new CustomAlertBuilder(this);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public String resolveErrorMessage(String resultCode) {
        return resolveErrorMessage(getResources(), resultCode);
    }

    /**
     * Looks the code up in the "<code>-<text>" entries of R.array.result_codes; an unknown code
     * gives R.string.unknown_result followed by the code.
     */
    static String resolveErrorMessage(Resources res, String resultCode) {
        // The code is trimmed and a dash is appended, so " 12 " matches an entry "12-Text" and
        // returns "Text". The first matching entry wins. The fallback appends the untrimmed code.
        String prefix = resultCode.trim() + "-";
        for (String entry : res.getStringArray(R.array.result_codes)) {
            if (entry.startsWith(prefix))
                return entry.substring(prefix.length());
        }
        return res.getString(R.string.unknown_result) + resultCode;
    }

    /**
     * Target of the title bar's back button.
     */
    public void onTitleBarBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity goes away.
        hideProgress();
        super.onDestroy();
    }
}

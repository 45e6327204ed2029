/*
 * Fragment counterpart of BaseActivity. It keeps its own LoadingDialog and hands network checks
 * and error lookups to BaseActivity's static helpers, passing its host activity and resources.
 * Subclasses override onProgressCancelled and isProgressCancelable.
 */
package com.sytalor.coopay.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sytalor.widget.LoadingDialog;
import com.sytalor.widget.RefreshCallback;
import com.sytalor.widget.alert.CustomAlertBuilder;

/**
 * Base of the tab pages. As BaseActivity: tasks get the fragment as their RefreshCallback, and
 * cancelling the progress dialog calls onProgressCancelled.
 */
public class BaseFragment extends Fragment implements RefreshCallback {
    private LoadingDialog progressDialog = null;

    @Override
    public void onRefresh() {
        // No dialog is built or shown while the fragment is detached or the host is finishing. The
        // dialog is created on the first refresh, with the host activity as its context, and is
        // reused afterwards.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (progressDialog == null)
            progressDialog = new LoadingDialog(getActivity(), null, new ProgressCancelListener(this));
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onLoadMore() {
        // A dialog that was never built or is already hidden is left alone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void onProgressCancelled() {
    }

    /**
     * The host consumes the back key only when this returns true.
     */
    public boolean isProgressCancelable() {
        // Defaults to false. TransferBaseFragment overrides it to close its keypad.
        return false;
    }

    public boolean checkNetworkAvailable() {
        return BaseActivity.checkNetworkAvailable(getActivity());
    }

    public AlertDialog.Builder createAlertDialogBuilder() {
        return new CustomAlertBuilder(getActivity());
    }

    /**
     * Started through the fragment, so the result comes back to its onActivityResult.
     */
    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    public String resolveErrorMessage(String resultCode) {
        return BaseActivity.resolveErrorMessage(getResources(), resultCode);
    }
}

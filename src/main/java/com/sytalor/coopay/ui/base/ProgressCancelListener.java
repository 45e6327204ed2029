/*
 * Cancel listener for the progress dialogs built by BaseActivity and BaseFragment. It forwards the
 * cancel to the owner's onProgressCancelled. An owner of any other RefreshCallback type is
 * ignored.
 */
package com.sytalor.coopay.ui.base;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.sytalor.widget.RefreshCallback;

/**
 * Passes the cancel of a progress dialog on to its BaseActivity or BaseFragment.
 */
class ProgressCancelListener implements OnCancelListener {
    /**
     * Set once by whichever base created the dialog.
     */
    final RefreshCallback owner;

    ProgressCancelListener(RefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner instanceof BaseActivity)
            ((BaseActivity) owner).onProgressCancelled();
        else if (owner instanceof BaseFragment)
            ((BaseFragment) owner).onProgressCancelled();
    }
}

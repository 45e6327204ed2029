/*
 * Handles the update-now button: it closes the prompt and starts the download, or shows a toast
 * when external storage is unmounted or has 50 MiB or less free.
 */
package com.sytalor.coopay.update;

import android.content.DialogInterface;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;

class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateNowListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!manager.isExternalStorageEnough()) {
            ToastUtils.show(manager.contextRef.get(), manager.contextRef.get().getString(R.string.external_storage_not_enough), 3500);
        } else {
            manager.startDownload();
        }
    }
};

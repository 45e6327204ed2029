/*
 * Returns the user picked from a shake match list to ShakeActivity. The item at the tapped
 * position is put into the data extra.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.entity.UserIDList;

class UserIdItemClickListener implements AdapterView.OnItemClickListener {
    final ShakeActivity activity;
    final UserIDList userIdList;

    UserIdItemClickListener(ShakeActivity activity, UserIDList idList) {
        this.activity = activity;
        userIdList = idList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("data", (UserIDItem) userIdList.getItems().get(position));
        // The result is handed back before any open dialog is dismissed.
        activity.finishWithResult(data);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}

/*
 * Maps taps on a list by position: positions 0 to 2 open the language, password and version
 * screens, 3 closes the drag layout and asks for exit confirmation, and any other position does
 * nothing.
 */
package com.sytalor.coopay;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sytalor.coopay.ui.LanguageSwitchActivity;
import com.sytalor.coopay.ui.PassworgMgrActivity;
import com.sytalor.coopay.ui.VersionInfoActivity;

class MainMoreItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainMoreItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0: // 语言选择
            activity.startActivity(new Intent(activity, LanguageSwitchActivity.class));
            break;
        case 1: // 密码管理
            activity.startActivity(new Intent(activity, PassworgMgrActivity.class));
            break;
        case 2: // 版本信息
            activity.startActivity(new Intent(activity, VersionInfoActivity.class));
            break;
        case 3: // 退出
            // The layout is closed before the dialog appears, so it stays closed whether the user
            // then confirms or cancels.
            activity.dragLayout.close();
            AlertDialog.Builder builder = activity.createAlertDialogBuilder();
            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.exit_hint);
            // Only OK leads on to logout, through ExitConfirmListener; Cancel has a null listener,
            // so it just dismisses the dialog.
            builder.setPositiveButton(R.string.btn_ok, new ExitConfirmListener(MainMoreItemClickListener.this));
            builder.setNegativeButton(R.string.btn_cancel, null);
            builder.show();
            break;
        }
    }
}

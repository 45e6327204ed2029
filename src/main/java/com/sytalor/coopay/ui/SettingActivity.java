/*
 * Settings screen. Its View-taking handlers open the language switch, password and version
 * screens, or ask the user to confirm logout. Confirming goes through LogoutConfirmClickListener,
 * and startLogout runs a LogoutTask that reports to SettingLogoutCallback. When the language
 * screen returns RESULT_OK with isLanguageChanged set, this screen finishes itself.
 */
package com.sytalor.coopay.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.net.request.LogoutTask;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.CommonListItemView;

public class SettingActivity extends BaseActivity {
	CommonListItemView languageSelectView = null;
	private LogoutTask logoutTask = null;

	/**
	 * Cancels any previous logout before starting a new one, so only the newest LogoutTask is kept.
	 * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing behind them
	 * on the serial executor.
	 */
	final void startLogout() {
		if (logoutTask != null) {
			logoutTask.cancel(true);
		}
		logoutTask = new LogoutTask(this,new SettingLogoutCallback(this));
		logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void languageSelect(View v) {
		// Request code 0 is the one onActivityResult checks for a language change.
		openActivityForResult(LanguageSwitchActivity.class, 0);
	}

	public void logOut(View v) {
		AlertDialog.Builder builder = createAlertDialogBuilder();
		builder.setTitle(R.string.hint);
		builder.setMessage(R.string.exit_hint);
		builder.setPositiveButton(R.string.btn_ok,new LogoutConfirmClickListener(this));
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extra is read only after resultCode and requestCode match, because && stops
		// evaluating at the first false condition.
		if ((resultCode == RESULT_OK) && (requestCode == 0) && data.getBooleanExtra("isLanguageChanged", false)) {
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_setting);
		((TextView)findViewById(R.id.batText)).setText(R.string.setting);
		// Appends "/Language" to the localized label unless that label already equals "Language",
		// ignoring case. For example, "Language" stays "Language", while a translated label X
		// becomes "X/Language".
		String language = getString(R.string.item_language_switch)+(getString(R.string.item_language_switch).equalsIgnoreCase("Language")?"":"/Language");
		((CommonListItemView) findViewById(R.id.languageSelect)).setText(language);
	}

	public void passwordMgr(View v) {
		Intent tt = new Intent(this, PassworgMgrActivity.class);
		// Starts with plain startActivity, so no result comes back to onActivityResult.
		startActivity(tt);
	}

	public void versionInfo(View v) {
		Intent tt = new Intent(this, VersionInfoActivity.class);
		startActivity(tt);
	}
}

/*
 * Shows the installed app version and lets the user start an update check. onCreate sets the title
 * and a line made of the VersionNum string followed by the package versionName. versionUpData runs
 * UpdateManager's check only when the network is available. appFunctions and helpFeedBack are
 * click handlers with empty bodies.
 */
package com.sytalor.coopay.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.coopay.update.UpdateManager;
import com.sytalor.widget.CommonListItemView;

public class VersionInfoActivity extends BaseActivity {

	CommonListItemView versionView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_versioninfo);

		((TextView) this.findViewById(R.id.batText))
				.setText(R.string.item_version_info);
		
		((TextView) this.findViewById(R.id.tv_versionInfo))
		.setText(getString(R.string.VersionNum)+getVersionName());
		
	}

	// 版本更新
	public void versionUpData(View v) {
		if (true == checkNetworkAvailable()) {
			UpdateManager.getInstance(this, true).checkUpdate();
		}
	}

	public void appFunctions(View v) {
	}

	public void helpFeedBack(View v) {
	}
	
	/**
	 * Reads versionName from the app's own PackageInfo. If the lookup fails it returns null, and
	 * string concatenation then shows "null" after the label.
	 */
	private String getVersionName(){
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null ? info.versionName : null;
	}
}

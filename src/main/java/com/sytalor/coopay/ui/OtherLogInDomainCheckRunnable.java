/*
 * Resolves the cached domain path with InetAddress, then opens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes the login activity. The lookup is blocking network work,
 * which Android does not allow on the main thread.
 */
package com.sytalor.coopay.ui;

import android.content.Intent;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.MainActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;

class OtherLogInDomainCheckRunnable implements Runnable {
	final OtherLogInActivity activity;
	
	OtherLogInDomainCheckRunnable(OtherLogInActivity ac) {
		activity = ac;
	}
	
	@Override
	public void run() {
		try {
			InetAddress.getByName(CooBillApplication.getInstance().getCacheInfo().getDomainPath());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} finally {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
			activity.finish();
		}
	}
}

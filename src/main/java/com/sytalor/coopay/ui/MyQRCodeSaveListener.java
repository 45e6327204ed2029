/*
 * On click, closes the more popup, renders qrLayout to a bitmap through the activity, and passes
 * that bitmap to saveBitmap.
 */
package com.sytalor.coopay.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;

class MyQRCodeSaveListener implements OnClickListener {
	final MyQRCodeActivity activity;
	
	MyQRCodeSaveListener(MyQRCodeActivity ac) {
		activity = ac;
	}
	
	@Override
	public void onClick(View v) {
		activity.morePopup.dismiss();
		Bitmap bmp = activity.getViewBitmap(activity.qrLayout);
		activity.saveBitmap(bmp);
	}
}

package com.sytalor.coopay.ui;

import com.sytalor.util.Logger;

// 关闭本窗口
class JsFinishRunnable implements Runnable {

	final JsFinishHandler owner;

	JsFinishRunnable(JsFinishHandler cb) {
		owner = cb;
	}

	/**
	 * Closes the activity owned by the finish handler when the page asks to close itself.
	 */
	@Override
	public void run() {
		Logger.debug("js request finish load self ");
		owner.activity.finish();
	}

}

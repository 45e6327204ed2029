/*
 * Timer callback that asks the application handler to post message 22 half a second later, each
 * time the timer fires.
 */
package com.sytalor.coopay;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It only posts message 22, so the work happens on the main thread.
 */
class HeartbeatTask extends TimerTask {
	final CooBillApplication app;
	HeartbeatTask(CooBillApplication app) {
		this.app = app;
	}
	@Override
	public void run() {
		app.handler.sendEmptyMessageDelayed(22, 500);
	}
}

/*
 * Background timer that counts roughly one-millisecond sleeps until the indicator's fadeOutTime is
 * reached, then loads the platform fade-out animation on the UI thread and starts it on the
 * indicator with the indicator's listener attached.
 */
package com.sytalor.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

class FadeOutTask extends AsyncTask<Void, Void, Void> {
	private int elapsed = 0;
	boolean running = true;

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			try {
				Thread.sleep(1);

				elapsed++;

				// Equality, not greater-or-equal, ends the loop, so a fadeOutTime of zero or less
				// never matches and only clearing running stops it.
				if (elapsed == indicator.fadeOutTime)
					running = false;

			} catch (InterruptedException e) {
				// An interrupted sleep skips the increment, so that tick does not count toward
				// fadeOutTime.
				e.printStackTrace();
			}
		}
		return null;
	}

	final CircleFlowIndicator indicator;

	FadeOutTask(CircleFlowIndicator indicator) {
		super();
		this.indicator = indicator;
	}

	/**
	 * Zeroing the count while the loop runs postpones the fade by a full fadeOutTime.
	 */
	public void reset() {
		this.elapsed = 0;
	}

	@Override
	protected void onPostExecute(Void result) {
		indicator.fadeAnimation = AnimationUtils.loadAnimation(indicator.getContext(),
				android.R.anim.fade_out);
		indicator.fadeAnimation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.fadeAnimation);
	}
}

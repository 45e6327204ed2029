/*
 * Runs a request on Android's AsyncTask: a subclass overrides runRequest, which runs off the UI
 * thread, and handleResult then passes its ProcessResult to the ResultCallback on the UI thread. A
 * weakly held RefreshCallback gets onRefresh before the work and onLoadMore after the work ends or
 * is cancelled. After that call the reference is cleared.
 */
package com.sytalor.coopay.net.request.base;

import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.widget.RefreshCallback;

import java.lang.ref.WeakReference;

public class BaseRequestTask extends AsyncTask {

	ResultCallback listener = null;
	WeakReference<RefreshCallback> contextRef = null;

	public BaseRequestTask(RefreshCallback context, ResultCallback listener) {
		if (listener != null) {
			this.listener = listener;
		}
		this.contextRef = new WeakReference<RefreshCallback>(context);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

	@Override
	protected void onCancelled() {
		// Android calls this instead of onPostExecute after a cancel, so the listener gets no
		// result on this path.
		CooBillApplication.getInstance().schedulePing();
		if (contextRef != null && contextRef.get() != null
				&& (contextRef.get() instanceof RefreshCallback)) {
			contextRef.get().onLoadMore();
			contextRef.clear();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ProcessResult) result);
	}

	@Override
	protected void onPreExecute() {

		if (contextRef != null && contextRef.get() != null
				&& (contextRef.get() instanceof RefreshCallback)) {
			contextRef.get().onRefresh();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// publishProgress must pass Integer values, or this cast throws ClassCastException.
		onProgress((Integer[]) values);
	}

	/**
	 * The default returns null, so handleResult and the listener receive null unless a subclass
	 * overrides this.
	 */
	protected ProcessResult runRequest(Object... params) {
		return null;
	}

	protected void handleResult(final ProcessResult result) {

		if (contextRef != null && contextRef.get() != null
				&& (contextRef.get() instanceof RefreshCallback)) {
			contextRef.get().onLoadMore();
			contextRef.clear();
		}

		if (this.listener != null)
			listener.onResult(result);// 类似主动回调，在onPostExecute中调用。
	}

	protected void onProgress(Integer... progress) {
	}

}

/*
 * Sends one ID request built from an Integer, a Long and a request type, then hands the
 * ProcessResult to handleResult on the main thread. runRequest runs on the background thread
 * through doInBackground, and onPostExecute casts its return value back to ProcessResult.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;

/**
 * Standalone task with no listener or RefreshCallback. The result is dropped unless a subclass
 * overrides handleResult.
 */
public class AckTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ProcessResult) result);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		onProgress((Integer[]) values);
	}

	/**
	 * Example: execute(7, 42L) sends type 3 and execute(7, 42L, (byte) 5) sends type 5. With four
	 * or more params the override is ignored, because only a length of exactly three is checked.
	 */
	protected ProcessResult runRequest(Object... params) {
		// The override must be a boxed Byte: passing an Integer such as 5 throws
		// ClassCastException.
		byte type = (byte) 3;

		// an optional third parameter overrides the request type
		if (params.length == 3)
			type = (Byte) params[2];

		// params[1] must be a Long. A plain int literal like 42 boxes to Integer and fails this
		// cast, so pass 42L.
		String request = RequestFactory.buildIdRequest(((Integer) params[0]),
				((Long) params[1]), type);

		return HttpServiceManager
				.getInstance()
				.getApi()
				.sendBinary(StringUtils.hexToBytes(request));
	}

	protected void handleResult(final ProcessResult result) {
	}

	protected void onProgress(Integer... progress) {
	}

}

/*
 * Calls fetchNotifyHistory on a background thread and hands the reply, wrapped as a ProcessResult,
 * to a ResultCallback on the main thread. executeRequest makes the call and does the wrapping,
 * then onPostExecute passes the value to deliverResult. Cancellation calls nothing, so the
 * callback is skipped if the task is cancelled.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;

/**
 * Fetches the notify history with no loading indicator and wraps it for a ResultCallback.
 */
public class NotifyHistoryTask extends AsyncTask {
	/**
	 * May be null, in which case the result is dropped.
	 */
	ResultCallback callback = null;

	public NotifyHistoryTask(ResultCallback callback) {
		this.callback = callback;
	}

	protected ProcessResult executeRequest(Object... params) {
		MqttLoginResult loginResult = HttpServiceManager.getInstance().getApi().fetchNotifyHistory();
		ProcessResult response = null;
		// If fetchNotifyHistory returns null, the callback receives null rather than an empty
		// ProcessResult.
		if (loginResult != null){
			// The status and message are copied up so callers can check them without unwrapping.
			response = new ProcessResult(loginResult.getResult(), loginResult.getMsgInfo());
			// This is the same key LoginPasswordChangeTask uses, so one callback can read results from
			// either task.
			response.setReturnObject("mqttLoginResult", loginResult);
		}
		return response;
	}
	
	protected void deliverResult(ProcessResult result){
		if (callback != null){
			callback.onResult(result);
		}
	}
	
	protected void updateProgress(Integer ... values){
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return executeRequest(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ProcessResult)result);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[])values);
	}

}

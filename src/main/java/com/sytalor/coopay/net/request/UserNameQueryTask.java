/*
 * Sends a user-name query for one account within AsyncTask's lifecycle. onPreExecute calls
 * onRefresh, doInBackground runs executeRequest on a worker thread, and onPostExecute passes the
 * ProcessResult to deliverResult, which calls onLoadMore and then the callback. The request text
 * comes from RequestFactory.buildTypedRequest and is passed through StringUtils.hexToBytes before
 * sendBinary. When the task is cancelled, onCancelled closes the loading state instead and the
 * callback is skipped.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

/**
 * Asks for the user name of an account in the background. The loading callback is shown around it, and the
 * result goes to the ResultCallback on the main thread.
 */
public class UserNameQueryTask extends AsyncTask{
	/**
	 * Null is allowed: deliverResult checks it before calling onResult.
	 */
	ResultCallback callback = null;
	/**
	 * May be null; every use goes through an instanceof check.
	 */
	RefreshCallback loadingDialog = null;
	
	public UserNameQueryTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super();
		this.callback = callback;
		this.loadingDialog = loadingDialog;
	}

	protected ProcessResult executeRequest(Object... params) {
		String account = (String)params[0];
		Byte kind = (Byte)params[1];
		// Three params: a String, a Byte and a Long. Unboxing makes a null at index 2 throw here.
		long timestamp = (Long)params[2];
		// The account and the Byte are passed as given, so a null account or kind reaches the
		// factory unchanged.
		String body = RequestFactory.buildTypedRequest(account, kind, timestamp);
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}
	
	protected void deliverResult(ProcessResult result){
		// instanceof is false for null, so a null loadingDialog is skipped.
		if (loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onLoadMore();
		}
		if (callback != null){
			callback.onResult(result);
		}
	}
	
	/**
	 * Empty hook reached from onProgressUpdate; nothing in this class calls publishProgress.
	 */
	protected void updateProgress(Integer ... values){
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return executeRequest(params);
	}

	@Override
	protected void onCancelled() {
		// Cancelling schedules a ping and closes the loading state; the callback is not
		// called.
		CooBillApplication.getInstance().schedulePing();
		if (loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onLoadMore();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread only when the task was not cancelled; executeRequest always
		// returns a ProcessResult, possibly null, so the cast holds.
		deliverResult((ProcessResult)result);
	}

	@Override
	protected void onPreExecute() {
		if (loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onRefresh();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[])values);
	}

}

/*
 * Builds a binary transaction-history request and sends it within AsyncTask's lifecycle.
 * onPreExecute calls onRefresh, doInBackground runs executeRequest off the main thread, and
 * onPostExecute passes the ProcessResult to deliverResult, which first calls onLoadMore and then
 * the callback. A cancelled task goes through onCancelled instead of onPostExecute, so the loading
 * state is closed there too. The text from RequestFactory is passed through StringUtils.hexToBytes
 * before sendBinary.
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
 * Asks for a page of the transaction history in the background. The loading callback is shown
 * around it, and the result goes to the ResultCallback on the main thread.
 */
public class TransactionHistoryTask extends AsyncTask{
	/**
	 * Null is allowed: deliverResult checks it before calling onResult.
	 */
	ResultCallback callback = null;
	/**
	 * May be null; every use goes through an instanceof check first.
	 */
	RefreshCallback loadingDialog = null;
	
	public TransactionHistoryTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super();
		this.callback = callback;
		this.loadingDialog = loadingDialog;
	}

	protected ProcessResult executeRequest(Object... params) {
		// Three params in order: two Bytes, then a String. The Bytes stay boxed, so nulls reach
		// the factory unchanged.
		Byte account = (Byte)params[0];
		Byte block = (Byte)params[1];
		String recordId = (String)params[2];
		String body = RequestFactory.buildTextRequest(account, block, recordId);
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
		// Per AsyncTask this runs on the main thread and only when the task was not cancelled;
		// executeRequest always returns a ProcessResult, possibly null, so the cast holds.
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

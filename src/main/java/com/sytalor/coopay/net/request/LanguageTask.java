/*
 * Sends one request built from a String and a Long on a background thread and reports it through
 * two optional callbacks. onPreExecute calls onRefresh, executeRequest builds and sends the
 * request, and onPostExecute passes the reply to deliverResult, which closes the loading state
 * before calling onResult. When the task is cancelled, AsyncTask calls onCancelled instead, which
 * only calls onLoadMore; unlike ExchangeRateTask and BonusPriceTask, it schedules no ping.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

/**
 * Sends the app's language in the background. The loading callback is shown around the request,
 * and the result goes to the ResultCallback on the main thread.
 */
public class LanguageTask extends AsyncTask{
	/**
	 * If null, the reply is dropped.
	 */
	ResultCallback callback = null;
	/**
	 * The explicit null checks have the same effect as the instanceof checks in the other tasks: a
	 * null callback is skipped either way.
	 */
	RefreshCallback loadingDialog = null;

	public LanguageTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super();
		this.callback = callback;
		this.loadingDialog = loadingDialog;
	}

	protected ProcessResult executeRequest(Object... params) {
		// Two params: a String, then a Long. The Long is unboxed, so a null at index 1 throws
		// here.
		String languageCode = (String)params[0];
		long timestamp = (Long)params[1];
		// The factory returns hex text, which hexToBytes turns into the raw bytes that sendBinary
		// takes.
		String body = RequestFactory.buildLanguageRequest(languageCode, timestamp);
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}
	
	protected void deliverResult(ProcessResult result){
		// A null loadingDialog is skipped; otherwise the loading state is closed before the result
		// is delivered.
		if (loadingDialog != null && loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onLoadMore();
		}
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

		// Cancelling only closes the loading state. No ping is scheduled and the callback
		// is not called.
		if (loadingDialog != null && loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onLoadMore();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ProcessResult)result);
	}

	@Override
	protected void onPreExecute() {
		if (loadingDialog != null && loadingDialog instanceof RefreshCallback){
			((RefreshCallback)loadingDialog).onRefresh();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[])values);
	}

}

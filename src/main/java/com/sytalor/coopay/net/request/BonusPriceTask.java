/*
 * Runs one request built from a String and a Long on a background thread and reports it through
 * two optional callbacks. onPreExecute calls onRefresh, then executeRequest builds and sends the
 * request, and then onPostExecute passes the reply to deliverResult, which calls onLoadMore before
 * onResult. If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
 * onLoadMore still runs but onResult does not.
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
 * Asks what a bonus amount costs in the background. The loading callback is shown around it, and the
 * result goes to the ResultCallback on the main thread.
 */
public class BonusPriceTask extends AsyncTask{
	/**
	 * May be null; deliverResult then drops the result.
	 */
	ResultCallback callback = null;
	/**
	 * May be null, and then the refresh and load-more calls are skipped. Otherwise each onRefresh
	 * is matched by one onLoadMore, from either deliverResult or onCancelled.
	 */
	RefreshCallback loadingDialog = null;
	
	public BonusPriceTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super();
		this.callback = callback;
		this.loadingDialog = loadingDialog;
	}

	protected ProcessResult executeRequest(Object... params) {
		String bonus = (String)params[0];
		// Two params: a String, then a Long. Unboxing makes a null at index 1 throw here.
		long timestamp = (Long)params[1];
		String body = RequestFactory.buildTimedRequest(bonus, timestamp);
		// The hex body is converted to bytes inline and sent in one call.
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(StringUtils.hexToBytes(body));
		return response;
	}

	protected void deliverResult(ProcessResult result) {
		// instanceof is false for null, so a null loadingDialog is skipped.
		if (loadingDialog instanceof RefreshCallback){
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

/*
 * Runs a payment request as an AsyncTask with its own callback handling instead of a base class.
 * onPreExecute starts the loading callback, and doInBackground builds and sends the binary request
 * through executeRequest. onPostExecute then passes the result to deliverResult, which ends the
 * loading state before it calls the result callback. Cancelling ends the loading state and
 * schedules a ping instead of reporting a result.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class PaymentTask extends AsyncTask{
	ResultCallback callback = null;
	RefreshCallback loadingDialog = null;
	
	public PaymentTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super();
		this.callback = callback;
		this.loadingDialog = loadingDialog;
	}

	protected ProcessResult executeRequest(Object... params) {
		String account = (String)params[0];
		String userName = (String)params[1];
		String amount = (String)params[2];
		String password = (String)params[3];
		Byte type = (Byte)params[4];
		Byte channel = (Byte)params[5];
		long timestamp = (Long)params[6];
		String body = null;
		// An eighth parameter is read as extra text and selects the text variant of the request;
		// with exactly seven parameters the plain variant is built. The first seven must be four
		// Strings, two Bytes and a Long.
		if (params.length == 8){
			body = RequestFactory.buildQuadLongTextRequest(account,userName, amount, password, type, channel, timestamp, (String)params[7]);
		}else{
			body = RequestFactory.buildQuadLongRequest(account, userName, amount, password, type, channel, timestamp);
		}
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}
	
	protected void deliverResult(ProcessResult result){
		// instanceof is also false for null, so a missing loading callback is skipped rather than
		// dereferenced.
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
		// On cancel, a ping is scheduled again and the loading callback is closed; the result
		// callback is not called.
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

/*
 * Calls logout on a background thread and passes the MqttLoginResult to an MqttLoginListener with
 * a null domain path. If the Context also implements RefreshCallback, it gets onRefresh before the
 * call and onLoadMore after it, whether the task finishes or is cancelled. A CoobillException from
 * logout is printed and becomes a null result, so listeners must accept null.
 */
package com.sytalor.coopay.net.request;

import android.content.Context;
import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.exception.CoobillException;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.widget.RefreshCallback;

/**
 * Logs out in the background. The reply goes to the listener with a null
 * domain.
 */
public class LogoutTask extends AsyncTask {
	MqttLoginListener listener = null;
	/**
	 * Only used as a RefreshCallback; any other Context gets no loading calls.
	 */
	Context context = null;
	
	public LogoutTask(Context context, MqttLoginListener callback) {
		super();
		this.listener = callback;
		this.context = context;
	}

	/**
	 * params are ignored; only logout is called.
	 */
	protected MqttLoginResult fetchLoginResult(String ... params) {
		ApiService service = HttpServiceManager.getInstance().getApi();
		MqttLoginResult response = null;
		try {
			response = service.logout();
		} catch (CoobillException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	protected void deliverResult(MqttLoginResult result){
		if (context instanceof RefreshCallback){
			((RefreshCallback)context).onLoadMore();
		}
		if (listener != null){
			listener.onLoginResult(result, null);
		}
	}
	
	protected void updateProgress(Integer ... values){
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Arrays.copyOf into a String[] throws ArrayStoreException if any param is not a String,
		// even though fetchLoginResult ignores them. With no params it passes an empty array.
		return fetchLoginResult(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		// Cancelling schedules a ping and clears the loading state; the listener is not
		// called.
		CooBillApplication.getInstance().schedulePing();
		if (context instanceof RefreshCallback){
			((RefreshCallback)context).onLoadMore();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((MqttLoginResult)result);
	}

	@Override
	protected void onPreExecute() {
		if (context instanceof RefreshCallback){
			((RefreshCallback)context).onRefresh();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[])values);
	}

}

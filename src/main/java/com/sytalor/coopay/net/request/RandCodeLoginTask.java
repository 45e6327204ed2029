package com.sytalor.coopay.net.request;

import android.content.Context;
import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.ip.domain.RandCodeResult;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.util.Logger;
import com.sytalor.widget.RefreshCallback;

/**
 * Two-step login. It fetches a random code from the login domain and then logs in with that code.
 * The listener receives the result together with the domain.
 */
public class RandCodeLoginTask extends AsyncTask {
	MqttLoginListener listener = null;
	String domainPath = null;
	Context context = null;
	
	public RandCodeLoginTask(Context context, MqttLoginListener callback) {
		super();
		this.listener = callback;
		this.context = context;
	}

	/**
	 * params are, in order: login kind, account, password and domain. The domain is kept in a
	 * field so deliverResult can pass it on.
	 */
	protected MqttLoginResult fetchLoginResult(String ... params) {
		String kind = params[0];
		String authInfo = params[1];
		String password = params[2];
		domainPath = params[3];
		ApiService service = HttpServiceManager.getInstance().getApi();
		RandCodeResult randCodeResult = null;
		// Any exception while fetching the code ends the task with a null result, so the listener
		// gets null.
		try {
			randCodeResult = service.fetchRandCode(domainPath);
			Logger.debug("getRandCode   ----    " + randCodeResult);
		} catch (Exception e) {
			Logger.error("getRandCode    Error   ");
			return null;
		}
		// A null code also stops the task before the login call.
		if (randCodeResult == null)
			return null;
		MqttLoginResult response = service.loginWithRandCode(authInfo, kind, password, domainPath, randCodeResult);
		return response;
	}
	
	protected void deliverResult(MqttLoginResult result){
		// The context shows a loading state only when it implements RefreshCallback.
		if (context instanceof RefreshCallback){
			((RefreshCallback)context).onLoadMore();
		}
		if (listener != null){
			listener.onLoginResult(result, domainPath);
		}
	}
	
	protected void updateProgress(Integer ... values){
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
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

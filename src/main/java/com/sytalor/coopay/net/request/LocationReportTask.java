/*
 * Sends a location report to the server as a binary request, off the main thread. runRequest reads
 * eight positional parameters and has RequestFactory build the request text. It turns that hex
 * text into bytes and sends it through the shared API instance. doInBackground only forwards to
 * runRequest, and the constructor passes both callbacks to BaseRequestTask.
 */
package com.sytalor.coopay.net.request;

import android.location.Location;

import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.net.request.base.BaseRequestTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ProcessResult;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.RefreshCallback;

public class LocationReportTask extends BaseRequestTask{

	public LocationReportTask(RefreshCallback loadingDialog, ResultCallback callback) {
		super(loadingDialog, callback);
	}

	@Override
	protected ProcessResult runRequest(Object... params) {
		// Each cast needs an exact boxed type, so execute must get Byte, Byte, Location, Integer,
		// Byte, String, Long and String in that order; a wrong type, or fewer than eight values,
		// throws.
		Byte state = (Byte)params[0];
		Byte flag = (Byte)params[1];
		Location location = (Location)params[2];
		int priority = (Integer)params[3];
		Byte type = (Byte)params[4];
		String name = (String)params[5];
		long timestamp = (Long)params[6];
		String note = (String)params[7];
		String body = RequestFactory.buildLocationRequest(state, flag, location, priority, type, name, timestamp, note);
		byte[] request = StringUtils.hexToBytes(body);
		ProcessResult response = HttpServiceManager.getInstance().getApi().sendBinary(request);
		return response;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest(params);
	}

}

/*
 * Checks whether the API's domain path is reachable, using the system ping command. doInBackground
 * copies its parameters into a String array that checkNetwork ignores. checkNetwork gets the
 * address from the shared API and calls pingHost. onPostExecute hands the boolean to
 * showPingFailure, which shows a five-second toast when the host did not reply.
 */
package com.sytalor.coopay.net.request;

import android.os.AsyncTask;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.util.Logger;
import com.sytalor.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Pings the address returned by getDomainPath once. A toast is shown on the main thread if no reply
 * comes back.
 */
public class PingTask extends AsyncTask{
	
	protected Boolean checkNetwork(String ... params) {
		String ip = HttpServiceManager.getInstance().getApi().getDomainPath();
		boolean isValid = pingHost(ip);
		return isValid;
	}
	
	protected void showPingFailure(Boolean isValid){
		super.onPostExecute(isValid);
		if (!isValid){
			ToastUtils.show(CooBillApplication.getInstance().getApplicationContext(), CooBillApplication.getInstance().getResources().getString(R.string.ping_result), 5000);
		}
	}
	
	public boolean pingHost(String ip){
		boolean reachable = false;
		try{
			// the host is passed as a single argument so it cannot add options to the command
			Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "5", ip});
			Logger.debug("To Ping -c 1 -w 5 " + ip);
			// Ping sends one packet with a five-second deadline. waitFor blocks this background
			// thread until ping exits, and only exit status 0, meaning a reply arrived, makes the
			// method return true.
			int status = p.waitFor();
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null){
				buffer.append(line);
			}
			Logger.debug("Ping Return ============" + buffer.toString());
			in.close();
			p.destroy();
			if (status == 0){
				reachable = true;
			}else{
				reachable = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally{
			// Because the return sits in finally, an IOException or InterruptedException ends with
			// the initial false after its stack trace is printed.
			return reachable;
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return checkNetwork(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		showPingFailure((Boolean)result);
	}

}

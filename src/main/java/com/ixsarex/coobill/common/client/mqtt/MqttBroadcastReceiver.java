/*
 * Turns broadcasts into MQTT upkeep. A loss of connectivity announces an unregistered status and
 * cancels pending retries. Reconnect and resubscribe requests are delayed through a Handler whose
 * ReconnectCallback reads message 0 as reconnect and 1 as resubscribe. Status broadcasts are saved
 * to preferences, and a configuration change restarts the heartbeat when no device id is stored.
 */
package com.ixsarex.coobill.common.client.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.sytalor.util.Logger;
import com.sytalor.util.PrefsHelper;
import com.sytalor.coopay.CooBillApplication;

import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;

public class MqttBroadcastReceiver extends BroadcastReceiver {
	
	Handler handler = new Handler(new ReconnectCallback(this));

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		/**
		 * 监听网络广播
		 */
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
			if (mNetworkInfo == null || !mNetworkInfo.isAvailable() || !CooBillApplication.getInstance().isConnected()) {
	            // 处于网络没有连通的状态。
	            // 通知mqtt连接断开
				Intent statusIntent = new Intent("MqttService.mqttStatueChanged");
				statusIntent.putExtra("mqttRegisteredStatus", MQTT_REGISTER_STATUS.UnRegister.toInt());
				CooBillApplication.getInstance().sendBroadcast(statusIntent);
				handler.removeCallbacksAndMessages(null);
	        }
		} else if (action.equals("MqttService.toReconnect")) {
			Logger.debug("Received :MqttService.toReconnect");
			synchronized (handler) {
				handler.removeCallbacksAndMessages(null);
				// Clearing first collapses repeated requests into one attempt 15 seconds after the
				// last: requests at 0 s and 5 s give a single reconnect at 20 s.
				handler.sendEmptyMessageDelayed(0, 15 * 1000);
			}
		} else if (action.equals("MqttService.toSubscribe")) {
			Logger.debug("Received :MqttService.toSubscribe");
			synchronized (handler) {
				// Nothing is cleared here, so each request queues its own resubscribe 10 seconds
				// later.
				handler.sendEmptyMessageDelayed(1, 10000);
			}
		}else if(action.equals("MqttService.mqttStatueChanged")){
			// Falls back to 0 when the extra is missing.
			int mqttRegisteredStatus = intent.getIntExtra("mqttRegisteredStatus", 0);
			PrefsHelper.getInstance(CooBillApplication.getInstance()).put("mqttRegisteredStatus", mqttRegisteredStatus);
		} else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			Logger.debug("Received :Intent.ACTION_CONFIGURATION_CHANGED");
			SharedPreferences sp = CooBillApplication.getInstance().getSharedPreferences("coobill_client", 0);
			int deviceId = sp.getInt("id", -1);
			//未保存设备id时，notification重新提示
			if (deviceId == -1) {
				// commit writes synchronously, so the flag is stored before the heartbeat starts.
				sp.edit().putBoolean("haveNotified", false).commit();
				CooBillApplication.getInstance().startHeartbeat();
			}
		}
	}
	
}

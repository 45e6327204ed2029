/*
 * Turns the application's integer message codes, handled on the main looper, into background work.
 * Code 0 copies the contacts database; codes 1, 2 and 3 rerun the random-code login; 22 sends the
 * language notification; 37 pings; 32 and 33 start and stop the MQTT service. Login results come
 * back through LoginResultCallback, which calls setConnected. On success that queues message 3
 * again just before the session timeout, so logins keep repeating while they succeed. Each branch
 * that starts a task first cancels the one held in the shared application field, so only the
 * newest task stays referenced.
 */
package com.sytalor.coopay;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sytalor.util.Logger;
import com.sytalor.util.NetworkUtils;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.net.request.LanguageTask;
import com.sytalor.coopay.net.request.PingTask;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.net.service.ServiceConstants;
import com.ixsarex.coobill.common.client.mqtt.MqttCooBillService;

class AppHandler extends Handler {
	final CooBillApplication app;
	AppHandler(CooBillApplication app) {
		this.app = app;
	}
	public void handleMessage(final Message msg) {
		switch(msg.what) {
			case 0:
				/*
				 * 创建数据库
				 */
				ContactsDatabase.copyDatabaseFile(CooBillApplication.instance);
				break;
			case 3:
				// Drops any queued timeout message so a second login does not follow this one; a
				// new one is queued only if the result reports success.
				app.handler.removeMessages(3);
				ApiService api = HttpServiceManager.getInstance().getApi();
				// With no network no login is tried. Marking the app disconnected also removes any
				// queued message 3, which ends the retry loop until another message starts it.
				if(NetworkUtils.isNetworkAvailable(CooBillApplication
						.getInstance().getApplicationContext())) {
					// Cancels the earlier login before the field is overwritten, so a late result
					// from the old task is less likely to race the new one.
					if(app.loginTask != null)
						app.loginTask.cancel(true);
					/*
					 * 创建并发送登录请求
					 */
					app.loginTask = new RandCodeLoginTask(CooBillApplication
							.getInstance(), new LoginResultCallback(app));
					// Requires the cached login result and plaintext password.
					app.loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							ServiceConstants.TYPE_TWO, app.getCacheInfo()
									.getMqttLogInResult().getUserInfo().getMainTelno(), app
									.getCacheInfo().getPlaintextPasswrod(),
							api.getDomainPath());
				} else
					/*
					 * 网络不可用
					 */
					app.setConnected(false);
				break;
			// Codes 1 and 2 run the same login as code 3; requestLogin posts code 2.
			case 1:
			case 2:
				app.handler.removeMessages(3);
				ApiService serviceApi = HttpServiceManager.getInstance()
						.getApi();
				if(NetworkUtils.isNetworkAvailable(CooBillApplication
						.getInstance().getApplicationContext())) {
					if(app.loginTask != null)
						app.loginTask.cancel(true);
					// 建立并发送登录请求
					app.loginTask = new RandCodeLoginTask(CooBillApplication
							.getInstance(), new LoginResultCallback(app));
					app.loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							ServiceConstants.TYPE_TWO, app.getCacheInfo()
									.getMqttLogInResult().getUserInfo().getMainTelno(), app
									.getCacheInfo().getPlaintextPasswrod(),
							serviceApi.getDomainPath());
				} else
					app.setConnected(false);
				break;
			case 22:
				if(NetworkUtils.isNetworkAvailable(CooBillApplication
						.getInstance())) {
					if(app.languageNotifyTask != null)
						app.languageNotifyTask.cancel(true);
					// The language code is read from preferences when the task starts.
					// NotifyResultCallback stops the heartbeat once the server accepts it.
					app.languageNotifyTask = new LanguageTask(null,
							new NotifyResultCallback(app));
					app.languageNotifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							LocaleUtils.getLanguageCode(), 0L);
				}
				break;
			case 37:
				if(NetworkUtils.isNetworkAvailable(CooBillApplication
						.getInstance())) {
					if(app.pingTask != null)
						app.pingTask.cancel(true);
					// A new task is built each time because an AsyncTask can be executed only
					// once. This one uses the default serial executor.
					app.pingTask = new PingTask();
					app.pingTask.execute();
				} else {
					// Only this branch tells the user that the network is missing; the other
					// branches give no message.
					ToastUtils.show(CooBillApplication
							.getInstance().getApplicationContext(),
							CooBillApplication
							.getInstance().getResources().getString(
									R.string.network_unavailable),
							Toast.LENGTH_SHORT);
				}
				break;
			case 32:
				Logger.info("Constants.EVENT_MQTT_REGISTER");
				MqttCooBillService.startService(app.getApplicationContext());
				break;
			case 33:
				app.cancelNotifications();
				MqttCooBillService.stopService(app.getApplicationContext());
				break;
		}
	}
}

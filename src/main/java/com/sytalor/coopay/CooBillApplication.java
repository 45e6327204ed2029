/*
 * Owns the process-wide state: the single instance returned by getInstance, the cached login info
 * stored as JSON in preferences, the connection flag, the AppHandler, and the running tasks and
 * timer. onCreate sets the static instance before it registers the receiver and builds the
 * handler, whose code reads it. It then loads the cache and posts message 0 to copy the database.
 * setConnected(true) queues message 3 shortly before the server's session timeout, so logins
 * repeat while results succeed. setCacheInfo copies each login result into LoginResultHolder and
 * into a separate MQTT config entry.
 */
package com.sytalor.coopay;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.provider.Settings;

import com.sytalor.util.DataCleaner;
import com.sytalor.util.JsonUtils;
import com.sytalor.util.Logger;
import com.sytalor.util.PrefsHelper;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.request.LanguageTask;
import com.sytalor.coopay.net.request.PingTask;
import com.sytalor.coopay.net.request.RandCodeLoginTask;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.ixsarex.coobill.common.client.mqtt.MqttBroadcastReceiver;
import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;

import java.util.Timer;

public class CooBillApplication extends Application {
    /**
     * Null until a saved JSON entry is loaded or setCacheInfo is called. MainActivity checks it
     * before building the main screen.
     */
    CooBillClientCacheInfo cacheInfo = null;
    static CooBillApplication instance;
    /**
     * Changed only through setConnected, which also starts or cancels the login timer.
     */
    boolean connected = false;
    // 保存系统handler
    Handler handler = null;
    RandCodeLoginTask loginTask = null;
    private Timer heartbeatTimer = null;
    LanguageTask languageNotifyTask = null;

    PingTask pingTask = null;
    // 接收MQTT消息服务及网络变化的广播
    MqttBroadcastReceiver mqttReceiver = null;

    public static CooBillApplication getInstance() {
        return instance;
    }

    /**
     * onCreate records haveCleanData right after this runs, so later launches skip the cleanup.
     */
    private void cleanOldVersionData(Context context) {
        Logger.debug("cleanAllDataCacheForOldVersion");
        DataCleaner.cleanAll(context, new String[0]);
    }

    /**
     * 读取数据
     */
    private void loadCacheInfo() {
        // The key is the class's simple name, the same key setCacheInfo writes. A missing or empty
        // entry leaves cacheInfo null.
        String json = PrefsHelper.getInstance(this).getString(CooBillClientCacheInfo.class.getSimpleName());
        if (json != null && !json.isEmpty())
            cacheInfo = JsonUtils.fromJson(json, CooBillClientCacheInfo.class);
    }

    /**
     * 删除的应用程序发送的所有Notification
     */
    final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 启动定时器，在 "timeout-5秒" 时刻触发登录事件
     */
    private void scheduleLoginTimeout() {
        // The timeout is converted from minutes to milliseconds. For example, 30 becomes 1,800,000
        // ms and message 3 fires after 1,795,000 ms. A timeout of 0 gives no positive delay, so
        // nothing is queued.
        long interval = getInstance().getCacheInfo().getMqttLogInResult()
                .getTimeout()
                * 60 * 1000;
        if (interval - 5000 > 0)
            handler.sendEmptyMessageDelayed(3,
                    interval - 5000);
    }

    /**
     * 设置应用程序的缓存。可以为空
     *
     * @param cacheInfo
     */
    public void setCacheInfo(CooBillClientCacheInfo cacheInfo) {
        this.cacheInfo = cacheInfo;
        String json = JsonUtils.toJson(this.cacheInfo);
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        prefs.put(CooBillClientCacheInfo.class.getSimpleName(), json);
        // result stays null when cacheInfo is null. That clears the holder and skips the MQTT
        // config write, so any earlier config entry stays in preferences.
        MqttLoginResult result = null;
        if (this.cacheInfo != null)
            result = this.cacheInfo.getMqttLogInResult();

        // 更新登录结果
        LoginResultHolder.getInstance().setLoginResult(result);
        // Stores MQTT configuration
        if (result != null) {
            MqttCooBillConfig mqttConfig = new MqttCooBillConfig();
            String deviceId = Settings.Secure.getString(CooBillApplication
                    .getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            // MQTT客户端ID长度有限，过长时截断为22个字符
            mqttConfig.setDeviceId(deviceId != null && deviceId.length() > 23 ? deviceId
                    .substring(0, 22) : deviceId);
            mqttConfig.setMqttHost(result.getMqttConfig().getMqttHost());
            mqttConfig.setMqttPassword(result.getMqttConfig().getMqttPassword());
            mqttConfig.setMqttPort(result.getMqttConfig().getMqttPort());
            mqttConfig.setMqttUserName(result.getMqttConfig().getMqttUserName());
            String configJson = JsonUtils.toJson(mqttConfig);
            prefs.put(MqttCooBillConfig.class.getSimpleName(), configJson);

        }
    }

    /**
     * Connecting queues the next login before the session times out and disconnecting removes it,
     * so message 3 waits in the queue only while connected.
     */
    public void setConnected(boolean connected) {
        // Set a timer to login
        if (connected)
            scheduleLoginTimeout();
        else
            handler.removeMessages(3);
        this.connected = connected;
    }

    /**
     * Listens for the three MQTT service actions plus connectivity and configuration changes;
     * onTerminate unregisters it.
     */
    public void registerMqttReceiver() {
        mqttReceiver = new MqttBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MqttService.toReconnect");
        filter.addAction("MqttService.toSubscribe");
        filter.addAction("MqttService.mqttStatueChanged");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        this.registerReceiver(mqttReceiver, filter);
    }

    public void unregisterMqttReceiver() {
        // An exception while unregistering, such as for a receiver that is not registered, is
        // printed and swallowed.
        try {
            if (mqttReceiver != null) {
                mqttReceiver.clearAbortBroadcast();
                this.unregisterReceiver(mqttReceiver);
            }
            mqttReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CooBillClientCacheInfo getCacheInfo() {
        return cacheInfo;
    }

    public boolean isConnected() {
        return connected;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Message 37 runs the ping after 3.5 seconds. Calling this again before then queues a second
     * ping.
     */
    public void schedulePing() {
        handler.sendEmptyMessageDelayed(37, 3500);
    }

    public void requestLogin() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Runs HeartbeatTask at once and then every 20 seconds on the timer's thread. Calling this
     * twice without stopHeartbeat adds a second schedule to the same timer.
     */
    public void startHeartbeat() {
        if (heartbeatTimer == null)
            heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(this), 0, 20000);
    }

    public void stopHeartbeat() {
        // A cancelled Timer cannot be reused, so the field is cleared and startHeartbeat creates a
        // new one.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cancelNotifications();
        instance = this;
        registerMqttReceiver();
        PrefsHelper phelper = PrefsHelper.getInstance(this);
        // Both a missing value (null) and a stored false lead to the one-time cleanup.
        Object cleanData = phelper.get("haveCleanData", false);
        if (cleanData == null || !(Boolean) cleanData) {
            cleanOldVersionData(this);
            phelper.put("haveCleanData", true);
        }
        // 初始化网络服务
        HttpServiceManager.getInstance().init(this);
        // 读取数据
        loadCacheInfo();
        // 创建事件处理程序
        handler = new AppHandler(this);
        // The handler was created on the main thread without an explicit looper, so message 0
        // copies the database on the main looper.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        stopHeartbeat();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        cancelNotifications();
        unregisterMqttReceiver();
        super.onTerminate();
    }
}

/*
 * Runs the MQTT client as an Android Service driven by start intents. A START action loads the
 * stored config, connects or reconnects the client keyed by URI and client id, and publishes it
 * through MqttConnection for the reconnect path. A STOP action stops the service, and its
 * onDestroy detaches listeners, disconnects and broadcasts an unregistered status. Every start
 * command first re-registers resources and a DemandMqttCallback on each known client handle, then
 * the default onStartCommand calls onStart.
 */
package com.ixsarex.coobill.common.client.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sytalor.util.JsonUtils;
import com.sytalor.util.Logger;
import com.sytalor.util.PrefsHelper;
import com.sytalor.coopay.CooBillApplication;
import com.ixsarex.coobill.demand.mqtt.DemandMqttCallback;

import java.util.Iterator;

import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;
import org.eclipse.paho.android.service.MqttClientIdStore;
import org.eclipse.paho.android.util.ClientHandle;
import org.eclipse.paho.android.util.ClientHandleManager;
import org.eclipse.paho.android.util.MqttClientUtil;

public class MqttCooBillService extends Service {
    public static int defaultQos = 2;
    
    public static void startService(Context context) {
        Intent intent = new Intent(context, MqttCooBillService.class);
        intent.setAction("COM.COOBILL.MQTT.START");
        context.startService(intent);
    }
    
    /**
     * Stopping also goes through startService. onStart sees the STOP action and stops the service,
     * so the system runs the teardown in onDestroy once.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, MqttCooBillService.class);
        intent.setAction("COM.COOBILL.MQTT.STOP");
        context.startService(intent);
    }
    
    /**
     * Set on each START; onDestroy reloads it from preferences when the service is destroyed
     * before any START was handled.
     */
    private MqttCooBillConfig config;
    
    private MqttClientUtil mqttClient;
    
    private ConnectionStatusListener statusListener;
    
    /**
     * 监听连接状态
     */
    public MqttCooBillService() {
        statusListener = new ConnectionStatusListener(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onStartCommand's registration on every handle before disconnecting, so no handle
        // keeps this service's listener or resources.
        Iterator<ClientHandle> handles = ClientHandleManager.getInstance(this).getHandles()
                .values().iterator();
        while (handles.hasNext()) {
            ClientHandle handle = handles.next();
            handle.removePropertyChangeListener(statusListener);
            handle.getClient().unregisterResources();
        }
        if (config == null) {
            config = JsonUtils.fromJson(PrefsHelper.getInstance(this)
                    .getString(MqttCooBillConfig.class.getSimpleName()), MqttCooBillConfig.class);
        }
        MqttClientUtil client = MqttClientUtil.getInstance(this, config);
        if (client != null) {
            // A non-null client is disconnected and an UnRegister status is broadcast, which
            // MqttBroadcastReceiver stores in preferences when it receives that action.
            client.disconnect();
            Logger.debug("MQtt disconnected");
            
            Intent intent = new Intent("MqttService.mqttStatueChanged");
            intent.putExtra("mqttRegisteredStatus", MQTT_REGISTER_STATUS.UnRegister.toInt());
            CooBillApplication.getInstance().sendBroadcast(intent);
        }
        this.stopSelf();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // Both action checks fail quietly on a null intent or action, so a restart with no intent
        // does nothing here.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("COM.COOBILL.MQTT.STOP")) {
            stopSelf();
        } else if (intent != null && intent.getAction() != null
                && intent.getAction().equals("COM.COOBILL.MQTT.START")) {
            try {
                config = JsonUtils.fromJson(PrefsHelper.getInstance(this).getString(
                        MqttCooBillConfig.class.getSimpleName()), MqttCooBillConfig.class);
                // If the stored config is missing and parsing yields null, this line throws and
                // the catch below ends the start without connecting.
                Logger.debug("MQTT config " + config.getMqttHost() + ":" + config.getMqttPort());
                MqttClientIdStore idStore = new MqttClientIdStore(this);
                idStore.load();
                String clientHandle = "tcp://" + config.getMqttHost() + ":" + config.getMqttPort()
                        + idStore.getClientId();
                mqttClient = MqttClientUtil.getInstance(this, config);
                if (mqttClient == null) {
                    Logger.error("Error : mqttClient is null");
                } else {
                    // 获取当前Client通道
                    if (ClientHandleManager.getInstance(this).getClientHandle(clientHandle) != null) {
                        boolean isConnected = ClientHandleManager.getInstance(this)
                                .getClientHandle(clientHandle).isConnected();
                        if (!isConnected) {
                            mqttClient.reconnect();
                        }
                    } else {
                        mqttClient.connect();
                    }
                    // Publishes the client so ReconnectCallback's resubscribe can fetch it later
                    // through MqttConnection.getClient.
                    MqttConnection.setClient(mqttClient);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command before onStart, since super.onStartCommand calls onStart, so
        // handles from earlier connections get resources and callbacks before a START connects.
        Iterator<ClientHandle> handles = ClientHandleManager.getInstance(this).getHandles()
                .values().iterator();
        while (handles.hasNext()) {
            ClientHandle handle = handles.next();
            handle.getClient().registerResources(this);
            
            // Keyed by server URI plus client id, the same form as the handle key built in
            // onStart.
            handle.getClient().setCallback(new DemandMqttCallback(this,
                    handle.getClient().getServerURI() + handle.getClient().getClientId()));
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
}

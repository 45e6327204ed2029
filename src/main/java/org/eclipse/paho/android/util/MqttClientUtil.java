/*
 * Singleton that drives one MQTT client through connect, subscribe, unsubscribe, reconnect and
 * disconnect, all keyed by a handle string built from host, port and the stored client id. connect
 * builds the options and client, records them in a ClientHandle and stores that in
 * ClientHandleManager; the other methods look the handle up again by the same key. Context,
 * configuration and key live in static fields set by getInstance, so getInstance must run before
 * any other method, and connect before the rest.
 */
package org.eclipse.paho.android.util;

import android.content.Context;
import android.util.Log;

import com.sytalor.util.Logger;
import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;
import com.ixsarex.coobill.demand.mqtt.DemandActionMqttCallback;
import com.ixsarex.coobill.demand.mqtt.DemandMqttCallback;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConstants;
import org.eclipse.paho.android.service.MqttClientIdStore;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttClientUtil {
    private static MqttClientUtil instance;
    private static Context context;
    private static MqttCooBillConfig config;// mqtt帮助类属性持有者
    private static MqttClientIdStore idStore;
    private static String clientHandle;

    /**
     * The constructor reads the static context, so getInstance assigns it before calling this.
     */
    private MqttClientUtil() {
        idStore = new MqttClientIdStore(context);
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return
     */
    public static MqttClientUtil getInstance(Context context, MqttCooBillConfig config) {
        // On the first call the statics are assigned before construction so the id store gets the
        // given context; the key is then built from the stored client id.
        if (instance == null) {
            MqttClientUtil.context = context;
            MqttClientUtil.config = config;
            instance = new MqttClientUtil();
            String clientId = idStore.getClientId();
            clientHandle = "tcp" + "://" + config.getMqttHost() + ":" + config.getMqttPort() + clientId;
        } else {
            // Later calls with a null config keep the previous context, config and key; a non-null
            // config replaces them and rebuilds the key, while the id store keeps the first call's
            // context.
            if (config != null) {
                MqttClientUtil.context = context;
                MqttClientUtil.config = config;
                String clientId = idStore.getClientId();
                clientHandle = "tcp" + "://" + config.getMqttHost() + ":" + config.getMqttPort() + clientId;
            }
        }
        return instance;
    }

    public static String getClientHandle() {
        return clientHandle;
    }

    /**
     * 连接MQTT服务器
     */
    public void connect() {
        Logger.debug("MQTTClientUtil----connectAction");
        //设置连接参数
        MqttConnectOptions conOpt = new MqttConnectOptions();
        //获取设备mqtt全局唯一标识--客户端Id,这里因为需要每次都去动态获取，所以直接从MqttClientIdStore读取
        String clientId = idStore.getClientId();
        // Server URI without the client id; the id is passed to the client separately below.
        String uri = "tcp" + "://" + config.getMqttHost() + ":" + config.getMqttPort();
        //创建MqttAndroidClient管理类
        ClientHandleManager handleManager = ClientHandleManager.getInstance(context);
        //创建连接的客户端
        MqttAndroidClient client = handleManager.createClient(context, uri, clientId);//创建客户端
        //创建客户端处理状态类，用来描述连接的相关状态
        ClientHandle handle = new ClientHandle(clientHandle, clientId, config.getMqttHost(),
                config.getMqttPort(), context, client, MqttConstants.useSsl);
        // The single action argument is the client id, carried by the CONNECT listener.
        String[] actionArgs = new String[1];
        actionArgs[0] = clientId;
        //设置客户端状态为CONNECTING
        handle.setStatus(ConnectionStatus.CONNECTING);
        conOpt.setUserName(config.getMqttUserName());
        // getMqttPassword() must not return null here. Otherwise connect throws before the handle
        // is stored.
        conOpt.setPassword(config.getMqttPassword().toCharArray());
        // Session cleaning, the 20-second timeout and the 20-second keep-alive stay in the stored
        // options, which reconnect reuses.
        conOpt.setCleanSession(MqttConstants.cleanSession);
        //连接超时时间
        conOpt.setConnectionTimeout(20);
        //如长时间没有发送消息则自动发送客户端连接维持数据包文
        conOpt.setKeepAliveInterval(20);
        //新建一个连接回调，根据连接的状态（成功/失败）进行操作
        ActionListener callback = new BroadcastActionListener(context, ActionListener.Action.CONNECT,
                clientHandle, actionArgs, new DemandActionMqttCallback());
        // Stays true unless setting the will throws; when false the options and handle are still
        // stored but no connect is attempted.
        boolean doConnect = true;

        // Will payload, QoS and retained flag come from MqttConstants.emptyString, willQos and
        // doConnect, which is true at this point.
        if (!MqttConstants.emptyString.equals("") || !MqttConstants.emptyString.equals("")) {
            try {
                //Last Will and Testament
                conOpt.setWill("", MqttConstants.emptyString.getBytes(), MqttConstants.willQos,
                        doConnect);//遗言
            } catch (Exception e) {
                Log.e(getClass().getCanonicalName(), "Exception Occured", e);
                doConnect = false;
                // The failure goes to the CONNECT listener with a null token; for CONNECT,
                // BroadcastActionListener only runs the base failure handling.
                callback.onFailure(null, e);
            }
        }
        // The message callback is attached before connect, using the same handle key.
        client.setCallback(new DemandMqttCallback(context, clientHandle));
        handle.setConnectOptions(conOpt);
        // Stored and persisted under clientHandle before connect, so subscribe or reconnect can
        // find it; an existing entry with the same key is replaced.
        handleManager.addClientHandle(handle);

        if (doConnect) {
            try {
                // Asynchronous: the result arrives through callback, and a thrown MqttException is
                // only logged, leaving the handle at CONNECTING.
                client.connect(conOpt, null, callback);
            } catch (MqttException e) {
                Log.e(context.getClass().getCanonicalName(), "MqttException Occured", e);
            }
        }
    }

    /**
     * mqtt 订阅
     *
     * @param topicPrefixs
     */
    public void subscribe(String... topicPrefixs) {
        Logger.debug("MQTTClientUtil  subscribe :" + topicPrefixs.toString());
        try {
            // Subscribe results go through BroadcastActionListener, which broadcasts Subscribed or
            // Register and calls onSubscribed per topic.
            BroadcastActionListener callback = new BroadcastActionListener(context, ActionListener
                    .Action.SUBSCRIBE, clientHandle, topicPrefixs, new DemandActionMqttCallback());
            ClientHandleManager handleManager = ClientHandleManager.getInstance(context);
            // Needs a handle stored under the current key by connect or disconnect; HashMap.get
            // returns null for a missing key.
            ClientHandle handle = handleManager.getClientHandle(clientHandle);
            // The QoS array from MqttConstants holds one entry, 2, and is passed alongside the
            // topic array.
            MqttAndroidClient client = handle.getClient();
            // 订阅mqtt
            client.subscribe(topicPrefixs, MqttConstants.subscribeQos, null, callback);
        } catch (MqttSecurityException e) {
            Log.e(getClass().getCanonicalName(), "Failed to subscribe to" + topicPrefixs + " the client with " +
                    "the handle " + clientHandle, e);
        } catch (MqttException e) {
            Log.e(getClass().getCanonicalName(), "Failed to subscribe to" + topicPrefixs + " the client with " +
                    "the handle " + clientHandle, e);
        }
    }

    /**
     * mqtt重连机制
     */
    public void reconnect() {
        // Reuses the stored handle, its client and the options saved by connect instead of
        // building new ones.
        ClientHandleManager handleManager = ClientHandleManager.getInstance(context);
        // This throws a NullPointerException if connect has not stored a handle under this key.
        handleManager.getClientHandle(clientHandle).setStatus(ConnectionStatus.CONNECTING);
        ClientHandle handle = handleManager.getClientHandle(clientHandle);
        try {
            //set callabck
            handle.getClient().setCallback(new DemandMqttCallback(context, clientHandle));
            // A login since the handle was made may have brought new credentials: use the last START's config.
            handle.getConnectOptions().setUserName(config.getMqttUserName());
            handle.getConnectOptions().setPassword(config.getMqttPassword().toCharArray());

            // The reconnect reuses the options saved by connect (with the credentials above) and sets
            // a fresh message callback each time.
            handle.getClient().connect(handle.getConnectOptions(), null, new BroadcastActionListener
                    (context,
                            ActionListener.Action.CONNECT, clientHandle, new String[]{"Mqtt is reconnect."}, new
                            DemandActionMqttCallback()));

        } catch (MqttSecurityException e) {
            // Both exception kinds are logged and recorded in the handle's history; the status
            // stays CONNECTING.
            Logger.info("Failed to reconnect the client with the handle " + clientHandle);
            handle.addHistory("Client failed to connect");
        } catch (MqttException e) {
            Logger.info("Failed to reconnect the client with the handle " + clientHandle);
            handle.addHistory("Client failed to connect");
        }
    }

    /**
     * mqtt 取消订阅
     *
     * @param topicPrefixs
     */
    public void unsubscribe(String... topicPrefixs) {
        try {
            // As in subscribe, the lookup needs a handle stored under the current key.
            ClientHandleManager handleManager = ClientHandleManager.getInstance(context);
            ClientHandle handle = handleManager.getClientHandle(clientHandle);
            // The plain ActionListener below is tagged SUBSCRIBE, so unsubscribe results get only
            // the base handling, without BroadcastActionListener's broadcasts or callbacks.
            MqttAndroidClient client = handle.getClient();
            // 取消订阅
            client.unsubscribe(topicPrefixs, null, new ActionListener(context, ActionListener.Action.SUBSCRIBE,
                    clientHandle, topicPrefixs));
        } catch (MqttSecurityException e) {
            Log.e(getClass().getCanonicalName(), "Failed to unsubscribe to" + topicPrefixs + " the client with " +
                    "the handle " + clientHandle, e);
        } catch (MqttException e) {
            Log.e(getClass().getCanonicalName(), "Failed to unsubscribe to" + topicPrefixs + " the client with " +
                    "the handle " + clientHandle, e);
        }

    }

    /**
     * mqtt 断开
     *
     */
    public void disconnect() {
        final ClientHandleManager handleManager = ClientHandleManager.getInstance(context);
        // The local copy shadows the static field and holds the same value.
        String clientHandle = getClientHandle();
        ClientHandle handle = handleManager.getClientHandle(clientHandle);
        // Only a handle whose status is CONNECTED is disconnected; any other status just logs.
        if (!handle.isConnected()) {
            Logger.debug("MQTTClientUtil  disconnect clientHandle = " + clientHandle + " " +
                    "  is not connected ," + "no need to exe disconnect");
        } else {
            try {
                // disconnect the client 断开所有连接
                final ActionListener callback = new ActionListener(context, ActionListener
                        .Action.DISCONNECT, clientHandle, "MQTT", "Mqtt is disonnect.");
                handle.getClient().disconnect(null, callback);
                // DISCONNECTING is set right after the asynchronous request is issued, not when it
                // completes.
                handle.setStatus(ConnectionStatus.DISCONNECTING);
                // Paho's service forgets a client it has disconnected, so the next START reconnects a new one.
                ClientHandle fresh = ClientHandle.create(handle.getClientId(), handle.getHost(),
                        handle.getPort(), context, MqttConstants.useSsl);
                // The replacement handle carries the old options, so a later reconnect finds user
                // name and timeouts already set.
                fresh.setConnectOptions(handle.getConnectOptions());
                handleManager.addClientHandle(fresh);
            } catch (MqttException e) {
                // When disconnect throws, no replacement is stored and the old handle keeps its
                // status.
                Log.e(getClass().getCanonicalName(), "Failed to disconnect the client with the handle " +
                        clientHandle, e);
                handle.addHistory("Client failed to disconnect");
            }
        }

    }
}

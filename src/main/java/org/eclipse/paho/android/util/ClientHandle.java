package org.eclipse.paho.android.util;

import android.content.Context;

import com.sytalor.coopay.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * 保存每个客户端的状态信息
 */
public class ClientHandle {
    /**
     * MQTT handle schema.
     */
    private static final String URL_SCHEMA = "%s://%s:%s%s";

    /**
     * MQTT protocol specification.
     */
    private static final String PROTOCOL_SPEC = "tcp";

    /**
     * MQTT secure protocol specification.
     */
    private static final String PROTOCOL_SECURE_SPEC = "ssl";

    /**
     * handle of {@link MqttAndroidClient} instance.
     */
    private String handle = null;

    /**
     * clientId of {@link MqttAndroidClient} instance.
     */
    private String clientId = null;

    /**
     * host of {@link MqttAndroidClient} instance.
     */
    private String host = null;

    /**
     * port of {@link MqttAndroidClient} instance.
     */
    private int port = 0;

    /**
     * connection status of {@link MqttAndroidClient} instance.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;

    /**
     * history related to the client.
     */
    private ArrayList<String> history = null;

    /**
     * 客户端数据处理上的一个实例{@link MqttAndroidClient} instance.
     */
    private MqttAndroidClient client = null;

    /**
     * list of registered listeners.
     */
    private ArrayList<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();

    /**
     * 客户端上下文
     */
    private Context context = null;


    private boolean secure = false;


    /**
     * A value of -1 means setLastUpdate has not been called yet.
     */
    private long lastUpdate = -1;

    private MqttConnectOptions connectOptions;

    /**
     * 初始化所有内部数据结构的{@link ClientHandle}
     *
     * @param handle
     *            for the client connection.
     * @param clientId
     *            of the client connection
     * @param host
     *            to which the client could connect
     * @param port
     *            of the host to which the client could connect
     * @param context
     *            of the client connection
     * @param client
     *            instance
     * @see Context
     * @see MqttAndroidClient
     */
    public ClientHandle(String handle, String clientId, String host, int port, Context context, MqttAndroidClient client, boolean secure) {
        this.handle = handle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.secure = secure;
        // The history list must exist before addHistory runs below. Because addHistory reads
        // string resources, context must also be non-null when the handle is built.
        history = new ArrayList<String>(); // initialize the history
        // add the client created to history
        addHistory("Client: " + clientId + " created");
    }

    /**
     * 根据给定的值创建{@link ClientHandle}
     *
     * @param clientId
     *            for the client connection
     * @param host
     *            to which the client could connect
     * @param port
     *            to which the client could connect
     * @param context
     *            to be used
     * @param secure
     *            flag to set SSL connection
     * @return client handle created from the supplied values
     * @see Context
     */
    public static ClientHandle create(String clientId, String host, int port,
                                      Context context, boolean secure) {
        String protocol = PROTOCOL_SPEC;
        if(secure) {
            protocol = PROTOCOL_SECURE_SPEC;
        }
        String uri = String.format(URL_SCHEMA, protocol, host, port, "");
        String handle = String.format(URL_SCHEMA, protocol, host, port, clientId);
        //实例化MqttAndroidClient
        MqttAndroidClient client = new MqttAndroidClient(context, uri,
                clientId);
        //创建ClientHandle实例
        return new ClientHandle(handle, clientId, host, port, context, client, secure);
    }

    /**
     * 发送属性更改事件
     *
     * @param changeEvent
     *            of the listener
     * @see PropertyChangeEvent
     */
    private void firePropertyChange(PropertyChangeEvent changeEvent) {
        // Listeners run one by one on the caller's thread, in the order they were registered. Both
        // event values are null, so a listener has to read the new state from this handle itself.
        for (PropertyChangeListener prop : propertyChangeListeners) {
            prop.propertyChange(changeEvent);
        }
    }

    /**
     * Provides the handle of the client connection
     *
     * @return handle of the client connection
     */
    public String getHandle() {
        return handle;
    }

    /**
     * Sets the lastUpdate timestamp value on the {@link ClientHandle}.
     *
     * @param time
     *            for the update
     */
    public void setLastUpdate(long time) {
        lastUpdate = time;
    }

    /**
     * Removes the {@link PropertyChangeListener} from notification list.
     *
     * @param listener
     *            to be removed
     * @see PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null)
            propertyChangeListeners.remove(listener);
    }

    /**
     * Stores history for the client connection
     *
     * @param data
     *            to be stored
     */
    public void addHistory(String data) {
        // The date pattern and the timestamp wrapper both come from app resources. A change to
        // either resource changes every history entry that is written after it.
        String timestamp = new SimpleDateFormat(
                context.getString(R.string.dateFormat)).format(new Date());
        timestamp = context.getString(R.string.timestamp, timestamp);
        history.add(data + timestamp);
        // notify listeners
        firePropertyChange(new PropertyChangeEvent(this, "history", null, null));
    }

    /**
     * Sets the connection status of the client
     *
     * @param status
     *            of the client
     */
    public void setStatus(ConnectionStatus status) {
        // The new status is stored before listeners are notified, so a listener that reads it
        // during the event sees the updated value.
        this.status = status;
        // notify changes
        firePropertyChange(new PropertyChangeEvent(this, "connectionStatus",
                null, null));
    }

    /**
     * @param options for connection.
     * @see MqttConnectOptions
     */
    public void setConnectOptions(MqttConnectOptions options) {
        this.connectOptions = options;
    }

    /**
     * Verifies if the client is connected
     *
     * @return true if connected, false otherwise
     */
    public boolean isConnected() {
        boolean connected = false;

        // Only CONNECTED counts as connected. CONNECTING and DISCONNECTING both return false.
        if (status == ConnectionStatus.CONNECTED)
            connected = true;

        return connected;
    }

    /**
     * Provides the id of the client connection.
     *
     * @return id of the client
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Provides the host of the client connection
     *
     * @return host of the client
     */
    public String getHost() {
        return host;
    }

    /**
     * Provides the persisted client reference of the connection
     *
     * @return client connection persisted reference
     * @see MqttAndroidClient
     */
    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Verifies if the client is equi-potent to another
     *
     * @param obj
     *            to be used for comparing
     * @return true if equal, false otherwise
     */
    public boolean equals(Object obj) {
        boolean result = false;

        // A null argument fails the instanceof check and returns false.
        if (!(obj instanceof ClientHandle)) {
            result = false;
        }
        else {
            ClientHandle other = (ClientHandle) obj;
            // only check the clientHandle as this is unique to the client
            // (clientId, host and port together)
            if (this.handle.equals(other.handle))
                result = true;
        }
        return result;
    }

    /**
     * Provides the MQTT connection options for the Client
     *
     * @return MQTT connection options
     * @see MqttConnectOptions
     */
    public MqttConnectOptions getConnectOptions() {
        return connectOptions;
    }

    /**
     * Provides the port number of the client
     *
     * @return port number for client
     */
    public int getPort() {
        return port;
    }

    /**
     * SSL标志：1 表示使用SSL，0 表示不使用
     */
    public int getSslFlag() {
        // Returns 1 when the handle was created with secure set, and 0 otherwise.
        int secure = 0;
        if(this.secure) {
            secure = 1;
        }
        return secure;
    }

    public String toString() {

        StringBuffer answer = new StringBuffer();
        answer.append(clientId);

        answer.append("\n ");
        // Each ConnectionStatus value maps to its own string resource.
        switch (status) {
            case CONNECTED:
                answer.append(context.getString(R.string.connectedto));
                break;
            case DISCONNECTED:
                answer.append(context.getString(R.string.disconnected));
                break;
            case NONE:
                answer.append(context.getString(R.string.no_status));
                break;
            case CONNECTING:
                answer.append(context.getString(R.string.connecting));
                break;
            case DISCONNECTING:
                answer.append(context.getString(R.string.disconnecting));
                break;
            case ERROR:
                answer.append(context.getString(R.string.connectionError));
                break;
        }
        answer.append(" ").append(host);

        return answer.toString();
    }

}

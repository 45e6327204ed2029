/*
 * One listener is made per asynchronous MQTT call, bound to one action and one handle key. When
 * the call ends, it looks the ClientHandle up again through ClientHandleManager instead of holding
 * it, then records the status and a history line. A failed connect also broadcasts a reconnect
 * request even when the handle is gone, so retrying does not depend on the handle still existing.
 */
package org.eclipse.paho.android.util;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * 处理MQTT操作(连接、断开、订阅、发布)的结果, 更新对应{@link ClientHandle}的状态和历史记录
 */
public class ActionListener implements IMqttActionListener {

    /**
     * Actions that can be performed asynchronously and listened to.
     */
    public enum Action {
        CONNECT, DISCONNECT, SUBSCRIBE, PUBLISH
    }

    protected Action action;

    protected String[] additionalArgs;

    protected String clientHandle;

    protected Context context;

    /**
     * @param context      used to reach the {@link ClientHandleManager}
     * @param action       the action this listener reports on
     * @param clientHandle key of the {@link ClientHandle} to update
     * @param args         arguments of the action, written into the history
     */
    public ActionListener(Context context, Action action, String clientHandle, String... args) {
        this.context = context;
        this.action = action;
        this.clientHandle = clientHandle;
        // Stored as passed; with no varargs this is an empty array, and join also copes with an
        // explicit null array.
        this.additionalArgs = args;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        ClientHandle handle = ClientHandleManager.getInstance(context).getClientHandle(clientHandle);
        // A handle removed since the call began is ignored on success, and nothing is recorded.
        if (handle == null) {
            return;
        }
        switch (action) {
            case CONNECT:
                // CONNECT and DISCONNECT are the only actions that change the status on success.
                handle.setStatus(ConnectionStatus.CONNECTED);
                handle.addHistory("Client connected successfully");
                break;
            case DISCONNECT:
                handle.setStatus(ConnectionStatus.DISCONNECTED);
                handle.addHistory("Disconnected");
                break;
            case SUBSCRIBE:
                // Subscribe and publish leave the status alone and only log the constructor's
                // args; args "a" and "b" give "Subscribed to a b".
                handle.addHistory("Subscribed to " + join());
                break;
            case PUBLISH:
                handle.addHistory("Published to " + join());
                break;
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        ClientHandle handle = ClientHandleManager.getInstance(context).getClientHandle(clientHandle);
        switch (action) {
            case CONNECT:
                if (handle != null) {
                    handle.setStatus(ConnectionStatus.ERROR);
                    handle.addHistory("Client failed to connect");
                }
                // MqttBroadcastReceiver tries the connection again 15 s later.
                context.sendBroadcast(new Intent("MqttService.toReconnect"));
                break;
            case DISCONNECT:
                if (handle != null) {
                    handle.addHistory("Client failed to disconnect");
                }
                break;
            case SUBSCRIBE:
                if (handle != null) {
                    handle.addHistory("Failed to subscribe to " + join());
                }
                break;
            case PUBLISH:
                if (handle != null) {
                    handle.addHistory("Failed to publish to " + join());
                }
                break;
        }
    }

    /**
     * Joins the args with single spaces; for example, ("t/1","t/2") gives "t/1 t/2". trim removes
     * only the last space, a null element is appended as "null", and no args give an empty string.
     */
    private String join() {
        StringBuilder builder = new StringBuilder();
        if (additionalArgs != null) {
            for (String arg : additionalArgs) {
                builder.append(arg).append(' ');
            }
        }
        return builder.toString().trim();
    }
}

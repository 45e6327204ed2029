/*
 * Handles connection loss and incoming messages for the MQTT client named by the handle given at
 * construction. When the connection drops, it broadcasts an unregistered status, records the loss
 * on that handle and, when conditions allow, asks the shared client to reconnect. Arriving
 * messages are passed unchanged to the DemandNotifier singleton.
 */
package com.ixsarex.coobill.demand.mqtt;

import android.content.Context;
import android.content.Intent;

import com.sytalor.util.Logger;
import com.sytalor.util.NetworkUtils;
import com.sytalor.coopay.CooBillApplication;

import org.eclipse.paho.android.service.MqttClientIdStore;
import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;
import org.eclipse.paho.android.util.ClientHandle;
import org.eclipse.paho.android.util.ClientHandleManager;
import org.eclipse.paho.android.util.ConnectionStatus;
import org.eclipse.paho.android.util.MqttClientUtil;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DemandMqttCallback implements MqttCallback {

	private Context context;
	/**
	 * Key used to look up this connection's ClientHandle in ClientHandleManager when the
	 * connection drops.
	 */
	private String clientHandle;

	public DemandMqttCallback(Context context, String clientHandle) {
		super();
		this.context = context;
		this.clientHandle = clientHandle;
		// DemandNotifier.getInstance returns one shared notifier, so every callback built here
		// feeds the same message queue.
		this.notifier = DemandNotifier.getInstance(context);
	}

	private DemandNotifier notifier;

	@Override
	public void connectionLost(Throwable cause) {
		Intent intent = new Intent("MqttService.mqttStatueChanged");
		intent.putExtra("mqttRegisteredStatus", MQTT_REGISTER_STATUS.UnRegister.toInt());
		CooBillApplication.getInstance().sendBroadcast(intent);
		if (cause != null) {
			Logger.debug("DemandMqttCallback---------connectionLost   " + cause.getMessage());
			// The handle for clientHandle is looked up afresh on each loss. Its history entry and
			// DISCONNECTED status are set before any reconnect attempt.
			ClientHandle handle = ClientHandleManager.getInstance(
					context).getClientHandle(clientHandle);

			handle.addHistory("Connection Lost");
			handle.setStatus(ConnectionStatus.DISCONNECTED);

			boolean hasNewClientId = new MqttClientIdStore(context).hasNewClientId();

			// Recovery is tried only when hasNewClientId is false and the network is available. Any
			// exception is printed and the loss is left as is.
			if (!hasNewClientId) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					try {
						MqttClientUtil client = MqttClientUtil
								.getInstance(context, null);

						// The reconnect check uses the handle MqttClientUtil reports as current,
						// which can differ from this callback's own clientHandle. reconnect is
						// called only when that current handle is not connected.
						String currentHandle = MqttClientUtil.getClientHandle();
							ClientHandle current = ClientHandleManager
									.getInstance(context).getClientHandle(currentHandle);

						if (!current.isConnected()) {
							client.reconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Logger.debug("DemandMqttCallback---------connectionLost   ");
		}

	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		try {
			MqttMessage msg = token.getMessage();
			String payload = new String(msg.getPayload());

		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		notifier.handleMessage(topic, message);
	}
}

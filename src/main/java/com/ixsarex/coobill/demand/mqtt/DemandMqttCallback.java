package com.ixsarex.coobill.demand.mqtt;

import android.content.Context;
import android.content.Intent;

import com.sytalor.util.Logger;
import com.sytalor.util.NetworkUtils;
import com.sytalor.coopay.CooBillApplication;

import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;
import org.eclipse.paho.android.util.ConnectionStatus;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DemandMqttCallback implements MqttCallback {

	private Context context;
	private String topic;

	public DemandMqttCallback(Context context, String topic) {
		super();
		this.context = context;
		this.topic = topic;
		this.notifier = DemandNotifier.getInstance(context);
	}

	private DemandNotifier notifier;

	@Override
	public void connectionLost(Throwable cause) {
		// UnRegister is broadcast on every loss, even with a null cause.
		Intent intent = new Intent("MqttService.mqttStatueChanged");
		intent.putExtra("mqttRegisteredStatus", MQTT_REGISTER_STATUS.UnRegister.toInt());
		CooBillApplication.getInstance().sendBroadcast(intent);
		if (cause != null) {
			Logger.debug("DemandMqttCallback---------connectionLost   " + cause.getMessage());
			org.eclipse.paho.android.util.ClientHandle handle = org.eclipse.paho.android.util.ClientHandleManager.getInstance(
					context).getClientHandle(topic);

			handle.addHistory("Connection Lost");
			handle.setStatus(ConnectionStatus.DISCONNECTED);

			Object[] parameters = new Object[2];
			parameters[0] = handle.getClientId();
			parameters[1] = handle.getHost();

			boolean hasClientId = new org.eclipse.paho.android.service.MqttClientIdStore(context).hasNewClientId();

			// Recovery is tried only when hasClientId is false and the network is available. Any
			// exception is printed and the loss is left as is.
			if (!hasClientId) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					try {
						org.eclipse.paho.android.util.MqttClientUtil service = org.eclipse.paho.android.util.MqttClientUtil
								.getInstance(context, null);

						String handle0 = org.eclipse.paho.android.util.MqttClientUtil.getClientHandle();
							org.eclipse.paho.android.util.ClientHandle handle1 = org.eclipse.paho.android.util.ClientHandleManager
									.getInstance(context).getClientHandle(handle0);

						if (!handle1.isConnected()) {
							service.reconnect();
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
		// Every message goes to the shared notifier. The topic this callback was built for is not
		// compared with the arriving one.
		notifier.handleMessage(topic, message);
	}
}

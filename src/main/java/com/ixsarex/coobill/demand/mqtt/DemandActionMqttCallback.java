/*
 * Reacts to MQTT client lifecycle events for the signed-in user. On connect it broadcasts a
 * registered status, then drops and re-adds the user's topic through MqttTopicSubscriber. Each
 * completed subscription starts a NotifyHistoryTask whose result goes to NotifyHistoryCallback,
 * which may ask the user to log in again. A new subscription cancels the previous task, so each
 * callback keeps at most one such task.
 */
package com.ixsarex.coobill.demand.mqtt;

import android.content.Intent;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LoginResultHolder;
import com.sytalor.coopay.net.ip.domain.LoginUserInfo;
import com.sytalor.coopay.net.request.NotifyHistoryTask;
import com.ixsarex.coobill.common.client.mqtt.MqttConnection;

import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;
import org.eclipse.paho.android.util.ClientActionCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DemandActionMqttCallback implements ClientActionCallback{
		/**
		 * Latest history task started by onSubscribed, kept so the next subscription can cancel
		 * it; it is null until the first subscription.
		 */
		NotifyHistoryTask subscribeTask = null;

		// Called once the MQTT client is connected: broadcasts the status and renews the user's topic.
		@Override
		public void onConnected() {
			Logger.info("DemandActionMqttCallback ---- MQTT connected");
			Intent intent = new Intent("MqttService.mqttStatueChanged");
			// Uses the same action and extra key as the lost-connection broadcast in
			// DemandMqttCallback, which sends the unregistered value instead.
			intent.putExtra("mqttRegisteredStatus", MQTT_REGISTER_STATUS.Register.toInt());
			CooBillApplication.getInstance().sendBroadcast(intent);
			try {
				// Throws if no login result or user info is held yet. The catch below then skips
				// resubscribing, though the connected broadcast has already gone out.
				LoginUserInfo userInfo = LoginResultHolder.getInstance().getLoginResult().getUserInfo();
				MqttTopicSubscriber.resubscribe(MqttConnection.getInstance(), userInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Called when a message has been published.
		@Override
		public void onPublished(int messageId) {
			Logger.debug("DemandActionMqttCallback  publish :" + messageId);
		}

		@Override
		public void connectionLost(Throwable e) {
			Logger.info("DemandActionMqttCallback ----connectionLost  " + e.getMessage());
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken iMqttToken) {

		}

		@Override
		public void messageArrived(String topic, MqttMessage message) {
		}

		// Called when a topic has been subscribed: restarts the login result query.
		@Override
		public void onSubscribed(String topic) {
			Logger.info(this.toString() + ",  DemandActionMqttCallback subscribe :" + topic);
			if (subscribeTask != null) {
				subscribeTask.cancel(true);
				subscribeTask = null;
			}

			subscribeTask = new NotifyHistoryTask(new NotifyHistoryCallback(this));
			subscribeTask.execute();
		}
	}

/*
 * Turns the results of asynchronous MQTT actions into application callbacks and broadcasts. On
 * success the base listener runs first, then the action decides which ClientActionCallback method
 * is called: connect, disconnect, each subscribed topic, or a published message id. A subscribe
 * failure broadcasts the Register status and then a toSubscribe request, and only after that runs
 * the base failure handling.
 */
package org.eclipse.paho.android.util;

import android.content.Context;
import android.content.Intent;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;

import org.eclipse.paho.android.service.MqttConstants;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * 处理{@link ActionListener}接口,基于{@link ActionListener.Action}
 *
 */
public class BroadcastActionListener extends ActionListener {

    /**
     * Target of the success dispatch in onSuccess; for CONNECT, DISCONNECT, SUBSCRIBE and PUBLISH
     * it is called directly, so those actions need a non-null callback.
     */
    private ClientActionCallback callback = null;

    /**
     * 初始化所有全部数据成员存储为事件的记录
     *
     * @param context   for the callback event
     * @param action    Type of callback
     * @param clientHandle to be used for filtering
     * @param args      arguments of the action
     * @param callback  to be used for {@link ClientActionCallback}
     */
    public BroadcastActionListener(Context context,
                                   ActionListener.Action action,
                                   String clientHandle, String[] args, ClientActionCallback callback) {
        super(context, action, clientHandle, args);
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.paho.android.util.ActionListener#onFailure(org.eclipse.paho.
     * client .mqttv3.IMqttToken, java.lang.Throwable)
     */
    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

        // 处理失败后做什么

        if (action == ActionListener.Action.SUBSCRIBE) {
            Logger.info("onFailure subscribe");
            // Reports the status as Register, ordinal 1, one step below Subscribed at 2, to
            // receivers of this action string.
            Intent statusIntent = new Intent("MqttService.mqttStatueChanged");
            statusIntent.putExtra("mqttRegisteredStatus", MqttConstants.MQTT_REGISTER_STATUS
                    .Register.toInt());
            CooBillApplication.getInstance().sendBroadcast(statusIntent);

            if (exception != null) {
                exception.printStackTrace();
            }

            // A second broadcast with no extras follows the status one; receivers registered for
            // this action decide what to do next.
            Intent toSubscribeIntent = new Intent("MqttService.toSubscribe");

            CooBillApplication.getInstance().sendBroadcast(toSubscribeIntent);
        }
        // Base failure handling runs for every action, after any subscribe-specific broadcasts.
        super.onFailure(asyncActionToken, exception);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.paho.android.util.ActionListener#onSuccess(org.eclipse.paho
     * .client.mqttv3.IMqttToken)
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Base success handling runs before any callback below.
        super.onSuccess(asyncActionToken);

        // 基于接口处理回调事件
        switch (action) {
            case CONNECT:
                callback.onConnected();
                break;
            case DISCONNECT:
                // A successful disconnect is reported through connectionLost, passing whatever
                // exception the token holds.
                callback.connectionLost(asyncActionToken.getException());
                break;
            case SUBSCRIBE:

                // Subscribed is ordinal 2, so receivers get 2 here and 1 on a subscribe failure.
                Intent statusIntent = new Intent("MqttService.mqttStatueChanged");
                statusIntent.putExtra("mqttRegisteredStatus", MqttConstants.MQTT_REGISTER_STATUS.Subscribed.toInt());
                CooBillApplication.getInstance().sendBroadcast(statusIntent);
                // 处理订阅接口
                String[] topics = asyncActionToken.getTopics();

                // For topics a and b this builds "{a---b---}" for the log line.
                StringBuilder topicBuilder = new StringBuilder("{");
                for (int i = 0; i < topics.length; i++) {
                    String s = topics[i];
                    topicBuilder.append(s).append("---");
                }
                topicBuilder.append("}");
                Logger.info("onSuccess subscribe :" + topicBuilder.toString());
                // 处理成功的订阅
                if (topics != null && topics.length > 0) {
                    // Each topic from the token gets its own onSubscribed call, in the token's
                    // order.
                    for (String topic : topics) {
                        callback.onSubscribed(topic);
                    }
                }
                break;
            case PUBLISH:
                // Only the message id is passed on; no broadcast is sent for publishes.
                callback.onPublished(asyncActionToken.getMessageId());
                break;
            default:
                break;
        }
    }
}

package org.eclipse.paho.android.util;

import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * 自定义{@link MqttCallback}操作
 */
public interface ClientActionCallback extends MqttCallback {
    /**
     * 已经连接成功时候调用
     */
    void onConnected();

    /**
     * 订阅消息时调用
     *
     * @param topic
     */
    void onSubscribed(String topic);

    /**
     * 发布消息时调用
     *
     * @param messageId
     */
    void onPublished(int messageId);
}

/*
 * Keeps one MQTT client in a static field shared across the process. setClient stores it, and
 * getClient and getInstance both return that same reference, which is null until setClient is
 * called.
 */
package com.ixsarex.coobill.common.client.mqtt;

import org.eclipse.paho.android.util.MqttClientUtil;

/**
 * Holds the MQTT client that MqttCooBillService set up on START, for resubscribing.
 */
public class MqttConnection {

    private static MqttClientUtil client;

    public static void setClient(MqttClientUtil mqttClient) {
        client = mqttClient;
    }

    public static MqttClientUtil getClient() {
        return client;
    }

    public static MqttClientUtil getInstance() {
        return client;
    }
}

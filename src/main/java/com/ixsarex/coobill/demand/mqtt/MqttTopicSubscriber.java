/*
 * Renews the subscription to the per-user topic built from the subscriber id. Unsubscribe and
 * subscribe sit in separate try blocks, so a failed unsubscribe still lets the subscribe run.
 */
package com.ixsarex.coobill.demand.mqtt;

import com.sytalor.coopay.net.ip.domain.LoginUserInfo;
import org.eclipse.paho.android.util.MqttClientUtil;

public class MqttTopicSubscriber {

    public static void resubscribe(MqttClientUtil client, LoginUserInfo userInfo) {
        try {
            String topic = "CooBill/" + userInfo.getSubsId();
            client.unsubscribe(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String topic = "CooBill/" + userInfo.getSubsId();
            client.subscribe(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

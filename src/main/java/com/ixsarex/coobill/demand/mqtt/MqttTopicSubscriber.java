package com.ixsarex.coobill.demand.mqtt;

import com.sytalor.coopay.net.ip.domain.LoginUserInfo;
import org.eclipse.paho.android.util.MqttClientUtil;

public class MqttTopicSubscriber {

    /**
     * Unsubscribe and subscribe are tried separately on "CooBill/<subsId>", so a failed
     * unsubscribe still lets the subscribe run.
     */
    public static void resubscribe(MqttClientUtil instance, LoginUserInfo userInfo) {
        try {
            String vpnTopic = "CooBill/" + userInfo.getSubsId();
            instance.unsubscribe(vpnTopic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String vpnTopic = "CooBill/" + userInfo.getSubsId();
            instance.subscribe(vpnTopic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

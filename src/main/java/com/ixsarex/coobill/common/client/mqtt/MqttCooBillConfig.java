package com.ixsarex.coobill.common.client.mqtt;

import java.io.Serializable;

public class MqttCooBillConfig implements Serializable {
    
    /**
     * Fixed version id; serialized forms stay readable only while it and the field layout match.
     */
    private static final long serialVersionUID = -7696472211839060075L;
    
    private String mqttUserName;
    
    private String mqttPassword;
    
    private String mqttHost;
    
    /**
     * Primitive, so it is 0 until set and never null.
     */
    private int mqttPort;
    
    private String deviceId;
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public String getMqttHost() {
        return mqttHost;
    }
    
    public String getMqttPassword() {
        return mqttPassword;
    }
    
    public int getMqttPort() {
        return mqttPort;
    }
    
    public String getMqttUserName() {
        return mqttUserName;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }
    
    public void setMqttPassword(String mqttPassword) {
        this.mqttPassword = mqttPassword;
    }
    
    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }
    
    public void setMqttUserName(String mqttUserName) {
        this.mqttUserName = mqttUserName;
    }
    
    @Override
    public String toString() {
        return "MqttCooBillConfig [mqttUserName=" + mqttUserName + ", mqttPassword="
                + mqttPassword + ", mqttHost=" + mqttHost + ", mqttPort=" + mqttPort
                + ", deviceId=" + deviceId + "]";
    }
    
}

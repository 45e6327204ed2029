/*
 * Listens for property changes on MQTT client handles for a MqttCooBillService, which creates it
 * in its constructor and detaches it from every handle in onDestroy.
 */
package com.ixsarex.coobill.common.client.mqtt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ConnectionStatusListener implements PropertyChangeListener {
    
    final MqttCooBillService service;
    
    ConnectionStatusListener(MqttCooBillService service) {
        this.service = service;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (!propertyName.equals("connectionStatus")) {
        }
    }
}

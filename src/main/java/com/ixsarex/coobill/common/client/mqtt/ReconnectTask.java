/*
 * Performs one MQTT reconnect attempt on a background thread for ReconnectCallback. It drops
 * queued reconnect messages, then, if a network is available, looks up the client's handle and
 * reconnects only when the handle reports disconnected.
 */
package com.ixsarex.coobill.common.client.mqtt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytalor.coopay.CooBillApplication;

import org.eclipse.paho.android.util.ClientHandleManager;
import org.eclipse.paho.android.util.MqttClientUtil;

class ReconnectTask implements Runnable {
    
    final ReconnectCallback callback;
    
    ReconnectTask(ReconnectCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // Clears reconnect requests queued while this task waited, so they don't start another
        // attempt right after this one.
        callback.receiver.handler.removeMessages(0);
        ConnectivityManager connectMgr = (ConnectivityManager) CooBillApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            try {
                // Passes null for the config, unlike MqttCooBillService, which passes the stored
                // one.
                MqttClientUtil client = MqttClientUtil.getInstance(
                        CooBillApplication.getInstance().getBaseContext(), null);
                String clientHandle = MqttClientUtil.getClientHandle();
                boolean isConnected = ClientHandleManager.getInstance(
                        CooBillApplication.getInstance().getBaseContext()).getClientHandle(
                        clientHandle).isConnected();
                if (!isConnected) {
                    client.reconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles delayed messages from MqttBroadcastReceiver's handler. A message with what 0 starts a
 * reconnect on a new thread. A message with what 1 resubscribes the logged-in user's topics on the
 * client that MqttCooBillService published through MqttConnection. Either case first checks that
 * the application reports a connection and, if not, empties the whole queue.
 */
package com.ixsarex.coobill.common.client.mqtt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LoginResultHolder;
import com.sytalor.coopay.net.ip.domain.LoginUserInfo;
import com.ixsarex.coobill.demand.mqtt.MqttTopicSubscriber;

class ReconnectCallback implements Handler.Callback {
    
    /**
     * Gives access to the receiver's handler, which ReconnectTask also reaches through this field.
     */
    final MqttBroadcastReceiver receiver;
    
    ReconnectCallback(MqttBroadcastReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // Re-connect to mqtt server
                if (!CooBillApplication.getInstance().isConnected()) {
                    // When the network is not connected
                    // remove all the Messages
                    receiver.handler.removeCallbacksAndMessages(null);
                } else {
                    // Reconnecting runs off the handler's thread; ReconnectTask removes any
                    // further queued reconnect messages when it starts.
                    new Thread(new ReconnectTask(this)).start();
                }
                break;
            
            case 1: // Re-subscribe to desired mqtt topics
                if (!CooBillApplication.getInstance().isConnected()) {
                    // When the network is not connected
                    // remove all the Messages
                    receiver.handler.removeCallbacksAndMessages(null);
                } else {
                    ConnectivityManager connectMgr = (ConnectivityManager) CooBillApplication.getInstance().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
                    // Resubscribing additionally needs an active, available network, not just the
                    // application's own flag.
                    if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                        LoginUserInfo loginUserInfo = LoginResultHolder.getInstance()
                                .getLoginResult().getUserInfo();
                        MqttTopicSubscriber.resubscribe(MqttConnection.getClient(), loginUserInfo);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }
}

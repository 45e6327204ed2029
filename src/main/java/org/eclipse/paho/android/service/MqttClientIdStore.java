/*
 * Compares the client id now in preferences with the one captured at the last load, so callers can
 * tell whether the login changed since the connection started. The id is parsed from the JSON
 * saved under the config class's simple name every time it is asked for. loadedClientId is static,
 * so all instances share one captured value.
 */
package org.eclipse.paho.android.service;

import android.content.Context;

import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;
import com.sytalor.util.JsonUtils;
import com.sytalor.util.PrefsHelper;

/**
 * MQTT客户端Id: 取自登录后保存的{@link MqttCooBillConfig}的deviceId, 每次都重新读取
 */
public class MqttClientIdStore {

    /**
     * The client id that the last START connected with.
     */
    private static String loadedClientId;

    private final Context context;

    public MqttClientIdStore(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored id and keeps it as the id in use.
     */
    public void load() {
        loadedClientId = getClientId();
    }

    /**
     * @return the device id of the stored MqttCooBillConfig, or null when none is stored
     */
    public String getClientId() {
        String json = PrefsHelper.getInstance(context).getString(MqttCooBillConfig.class.getSimpleName());
        if (json == null) {
            return null;
        }
        MqttCooBillConfig config = JsonUtils.fromJson(json, MqttCooBillConfig.class);
        return config == null ? null : config.getDeviceId();
    }

    /**
     * @return true when the stored id is no longer the one in use, so the old connection must not
     *         be reconnected (the next START builds a new one)
     */
    public boolean hasNewClientId() {
        // False before any load, or when load found no id; a stored id that has since disappeared
        // (null) counts as new.
        return loadedClientId != null && !loadedClientId.equals(getClientId());
    }
}

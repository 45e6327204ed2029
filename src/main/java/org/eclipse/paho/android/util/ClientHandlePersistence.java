/*
 * Writes each handle as one JSON string in a private preferences file keyed by its handle, so
 * saving the same handle again overwrites it; load rebuilds every handle through
 * ClientHandle.create. Connect options are written only when present, and load checks the
 * keepAlive key to tell whether they were. JSON errors become PersistenceException, and load stops
 * at the first bad entry instead of skipping it.
 */
package org.eclipse.paho.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持久化存储{@link ClientHandle}: 每个handle以JSON形式保存在SharedPreferences中, 键为handle
 */
public class ClientHandlePersistence {

    private static final String PREFS_NAME = "mqtt_client_handles";

    private final SharedPreferences prefs;

    public ClientHandlePersistence(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the client id, host, port, SSL flag and connect options of the handle.
     */
    public void save(ClientHandle handle) throws PersistenceException {
        try {
            JSONObject json = new JSONObject();
            json.put("clientId", handle.getClientId());
            json.put("host", handle.getHost());
            json.put("port", handle.getPort());
            // Read back with getInt("ssl") == 1, so the flag must be stored as an int where 1
            // means SSL.
            json.put("ssl", handle.getSslFlag());
            MqttConnectOptions options = handle.getConnectOptions();
            if (options != null) {
                json.put("userName", options.getUserName());
                if (options.getPassword() != null) {
                    // Omitted when there is no password, and load then leaves the password unset.
                    json.put("password", new String(options.getPassword()));
                }
                json.put("cleanSession", options.isCleanSession());
                json.put("timeout", options.getConnectionTimeout());
                json.put("keepAlive", options.getKeepAliveInterval());
            }
            // commit writes the file before returning; its boolean result is not checked.
            prefs.edit().putString(handle.getHandle(), json.toString()).commit();
        } catch (JSONException e) {
            throw new PersistenceException("Failed to save client handle " + handle.getHandle() + ": " + e.getMessage());
        }
    }

    /**
     * Rebuilds every saved handle, with a new client and its connect options.
     */
    public List<ClientHandle> load(Context context) throws PersistenceException {
        List<ClientHandle> list = new ArrayList<ClientHandle>();
        // Every value in the file must be a JSON string written by save; the list follows the
        // map's order, not the order of saving.
        for (Object value : prefs.getAll().values()) {
            try {
                JSONObject json = new JSONObject((String) value);
                ClientHandle handle = ClientHandle.create(json.getString("clientId"), json.getString("host"),
                        json.getInt("port"), context, json.getInt("ssl") == 1);
                if (json.has("keepAlive")) {
                    MqttConnectOptions options = new MqttConnectOptions();
                    // A user name saved as null leaves no key, so the null fallback leaves it
                    // unset.
                    options.setUserName(json.optString("userName", null));
                    if (json.has("password")) {
                        options.setPassword(json.getString("password").toCharArray());
                    }
                    // These keys are written together with keepAlive, so if one is missing the
                    // entry fails with a JSONException.
                    options.setCleanSession(json.getBoolean("cleanSession"));
                    options.setConnectionTimeout(json.getInt("timeout"));
                    options.setKeepAliveInterval(json.getInt("keepAlive"));
                    handle.setConnectOptions(options);
                }
                list.add(handle);
            } catch (JSONException e) {
                throw new PersistenceException("Failed to load client handles: " + e.getMessage());
            }
        }
        return list;
    }
}

package org.eclipse.paho.android.util;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * 存储和管理持久化的handle, 持久化数据展示对于每个保存的客户端的连接信息和静态信息
 */
public class ClientHandleManager {
    /**
     * static instance of the {@link ClientHandleManager}.
     */
    private static ClientHandleManager instance = null;

    /**
     * ClientHandles:handle,ClientHandle.
     */
    private HashMap<String, ClientHandle> handles = null;

    /**
     * ClientHandle的操作和持久化存储.
     */
    private ClientHandlePersistence persistence = null;

    /**
     * 客户端初始化所有的变量，包括ClientHandle保存在HashMap中 同时从ClientHandlePersistence持久化存储中获取ClientHandle并进行
     * 初始化ClientHandleManager
     *
     * @param context
     *            to be used for creating or opening the file
     * @see Context
     */
    private ClientHandleManager(Context context) {
        // initialize the main map structure
        handles = new HashMap<>();

        // 初始化和关联ClientHandle持久化实现
        persistence = new ClientHandlePersistence(context);
        // If load throws, the loop never runs and the manager starts with an empty map.
        try {
            // 通过load()方法读取已保存的ClientHandle
            Collection<ClientHandle> clientList = persistence.load(context);
            for (ClientHandle handle : clientList)
                handles.put(handle.getHandle(), handle);
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new instance of {@link ClientHandleManager} and loads all the
     * persisted {@link ClientHandle} references to the in-memory scope.
     *
     * @param context
     *            to be used for this application
     * @see Context
     */
    public synchronized static ClientHandleManager getInstance(Context context) {
        // Only the context from the first call is used. Contexts passed in later calls are
        // ignored.
        if (instance == null)
            instance = new ClientHandleManager(context);

        return instance;
    }

    /**
     * 提供自定义的ClientHandle HashMap
     *
     * @return current collection of client references
     */
    public Map<String, ClientHandle> getHandles() {
        // The live map is returned, so changes made by callers affect this manager's lookups
        // directly.
        return handles;
    }

    /**
     * Creates instance of {@link MqttAndroidClient}
     *
     * @param context
     *            to be used for the creation
     * @param uri
     *            conforms to schema:(tcp|ssl):host:port
     * @param clientId
     *            for the desired connection
     * @return refernce of the newly created client instance
     * @see Context
     * @see MqttAndroidClient
     */
    public MqttAndroidClient createClient(Context context, String uri,
                                          String clientId) {
        //实例化MqttAndroidClient
        return new MqttAndroidClient(context, uri, clientId);
    }

    /**
     * Retrieves the named client persisted reference
     *
     * @param clientHandle
     *            for whom the reference is required
     * @return named client persisted reference
     */
    public ClientHandle getClientHandle(String clientHandle) {
        // Returns null when no handle with this key was loaded or added.
        return handles.get(clientHandle);
    }

    /**
     * Adds a new client persisted reference to the map The informatino is also
     * saved to the persistent store so that it can be later loaded.
     *
     * @param clientHandle
     *            to be added
     */
    public void addClientHandle(ClientHandle clientHandle) {
        // An entry with the same handle string is replaced. The map is updated even if saving
        // fails, so memory and storage can end up holding different sets of handles.
        handles.put(clientHandle.getHandle(), clientHandle);
        try {
            persistence.save(clientHandle);
        } catch (PersistenceException e) {
            e.printStackTrace();
        }
    }
}

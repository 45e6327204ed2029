/*
 * Wraps one shared Jackson ObjectMapper in static helpers. Every helper catches any exception,
 * logs it through Logger.error under the helper's name, and returns null. Callers must therefore
 * treat null as a possible failure as well as an absent value.
 */
package com.sytalor.util;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

import java.util.List;
import java.util.Map;

/**
 * JSON reading and writing with Jackson 1.9. Properties a class does not have (derived getters
 * such as getPlaintextPasswrod) are skipped on read. Failures are logged and give null.
 */
public class JsonUtils {

    /**
     * Built once and shared. A configured Jackson ObjectMapper can be used from several threads.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object obj) {
        try {
            // Serialises through the object's getters, so derived getters appear in the output.
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Logger.error("toJson: " + e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            Logger.error("fromJson: " + e);
            return null;
        }
    }

    /** The sub-tree under field; its toString() is that sub-tree as JSON text. */
    public static JsonNode getNode(String json, String field) {
        try {
            // get returns null for an absent field. A field holding JSON null gives a NullNode,
            // not null.
            return mapper.readTree(json).get(field);
        } catch (Exception e) {
            Logger.error("getNode: " + e);
            return null;
        }
    }

    /** The value of a top-level key: a String, Integer, Boolean, Map or List as in the JSON. */
    public static Object getValue(String json, String key) {
        try {
            // The whole document is read as a Map, so a top-level array or scalar throws here and
            // gives null.
            Map<?, ?> map = mapper.readValue(json, Map.class);
            // A missing key and a key holding JSON null both return null.
            return map.get(key);
        } catch (Exception e) {
            Logger.error("getValue: " + e);
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            // The element type is passed as a JavaType, because List<T>.class cannot name T at run
            // time.
            JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, clazz);
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Logger.error("parseArray: " + e);
            return null;
        }
    }
}

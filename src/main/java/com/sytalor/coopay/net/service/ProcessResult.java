/*
 * Carries a service call's integer status, a message, and a name-keyed map of returned objects.
 * The status is 0 for success, 1 for the default error, 2 for a JSON error, or any other code
 * passed in. The static factories differ only in the status they set.
 */
package com.sytalor.coopay.net.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理结果，用于通知方法的处理结果
 */
public class ProcessResult implements Serializable {

    /**
     * 成功代码
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * 默认错误代码
     */
    public static final int DEFAULT_ERROR_CODE = 1;

    /**
     * json错误代码
     */
    public static final int JSON_ERROR_CODE = 2;

    private static final long serialVersionUID = 4702944423079613951L;

    /**
     * 消息
     */
    private String message = "";

    /**
     * 返回对象的map
     */
    private Map<String, Object> returnObjects = new HashMap<String, Object>();

    /**
     * 状态
     */
    private Integer status;

    /**
     * status is boxed, so setStatus may later set it to null. returnObjects always starts as an
     * empty map.
     */
    public ProcessResult(int code, String message) {
        this.status = code;
        this.message = message;
    }

    /**
     * 获得错误结果
     */
    public static ProcessResult getFailureResult(String message) {
        return new ProcessResult(DEFAULT_ERROR_CODE, message);
    }

    /**
     * Takes message first and code second, the reverse of the constructor's order.
     */
    public static ProcessResult getFailureResult(String message, int errorCode) {
        return new ProcessResult(errorCode, message);
    }

    /**
     * 获得成功结果
     */
    public static ProcessResult getSuccessResult(String message) {
        return new ProcessResult(SUCCESS_CODE, message);
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 按照名称获得返回对象
     */
    public Object getReturnObject(String name) {
        // Returns null both for an unknown name and for a name stored with a null value.
        return this.returnObjects.get(name);
    }

    /**
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 以名称设置返回对象
     */
    public void setReturnObject(String name, Object value) {
        // Setting a name that already exists replaces its value.
        this.returnObjects.put(name, value);
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
}

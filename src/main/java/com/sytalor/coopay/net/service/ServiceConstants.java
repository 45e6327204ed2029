/*
 * Public static string codes "1", "2" and "3", named TYPE_ONE to TYPE_THREE.
 */
package com.sytalor.coopay.net.service;

/**
 * 服务常量
 */
public class ServiceConstants {

    public static String TYPE_ONE = "1";

    public static String TYPE_TWO = "2";

    public static String TYPE_THREE = "3";

}

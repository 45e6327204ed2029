/*
 * Declares an empty package-private class with no members.
 */
package com.ixsarex.coobill.common.client.mqtt;

class MqttPlaceholder {}

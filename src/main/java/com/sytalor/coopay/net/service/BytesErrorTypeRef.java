/*
 * Jackson type token that reads a MqttLoginResult error body in HttpSession.postBytes.
 */
package com.sytalor.coopay.net.service;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;

import org.codehaus.jackson.type.TypeReference;

class BytesErrorTypeRef extends TypeReference<MqttLoginResult> {
    BytesErrorTypeRef(HttpSession session) {
    }
}

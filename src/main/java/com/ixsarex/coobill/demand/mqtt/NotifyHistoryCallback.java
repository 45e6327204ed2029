/*
 * Handles the result of the notify-history request started after each subscription. Only a
 * SESSION_NO_EXIST result triggers a new login request. Success and any other code are only
 * logged, and a null result is ignored.
 */
package com.ixsarex.coobill.demand.mqtt;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult.NotifyHistoryResult;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

class NotifyHistoryCallback implements ResultCallback {

    NotifyHistoryCallback(DemandActionMqttCallback callback){
        this.callback = callback;
    }
    final DemandActionMqttCallback callback;
    @Override
    public void onResult(ProcessResult result) {
        if (result != null) {
            MqttLoginResult loginResult = (MqttLoginResult) result.getReturnObject("mqttLoginResult");
            // The result code is logged before any check, so every outcome shows in the debug log.
            Logger.debug("notifyHistoryTast Result : " + loginResult.getResult());
            if (loginResult.getResult() != NotifyHistoryResult.SUCCESS.value()) {
                if (loginResult.getResult() == NotifyHistoryResult.SESSION_NO_EXIST.value()) {
                    //登录失效，请求重新登陆
                    CooBillApplication.getInstance().requestLogin();
                }
            }
        }
    }
}

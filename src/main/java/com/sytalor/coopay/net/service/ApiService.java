package com.sytalor.coopay.net.service;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.ip.domain.RandCodeResult;

public interface ApiService {

    /**
     * 登录
     *
     * @return MqttLoginResult 用户信息
     */
    public MqttLoginResult changePwd(String account, String password, String type);

    public MqttLoginResult loginWithRandCode(String account, String password, String randCodeStrValue, String randCodeKey,
                                             RandCodeResult randCodeResult);

    public RandCodeResult fetchRandCode(String userCode);

    /**
     * 提交表单
     */
    public ProcessResult submitForm(String path, String formData);

    /**
     * 提交二进制数据
     */
    public ProcessResult sendBinary(byte[] data);

    public MqttLoginResult queryLoginState();

    public void clearUser(String userName);

    public ProcessResult queryStatus(String token);

    String getSessionId();

    MqttLoginResult fetchLogin();

}

/*
 * Declares the server operations the app calls: password change, login with a fetched random code,
 * logout, fetching pushed demands and notify history, binary upload, phone configuration lookup,
 * and storing or reading the domain path. HttpServiceManager.getApi hands out one IpServiceImpl
 * behind this interface.
 */
package com.sytalor.coopay.net.service;

import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.ip.domain.RandCodeResult;

public interface ApiService {

    /**
     * 修改登录密码
     *
     * @return MqttLoginResult 用户信息
     */
    public MqttLoginResult changePwd(String subsId, String password, String newPassword);

    public MqttLoginResult loginWithRandCode(String authInfo, String kind, String password, String domainPath,
                                             RandCodeResult randCodeResult);

    public RandCodeResult fetchRandCode(String domainPath);

    /**
     * 取推送的需求
     */
    public ProcessResult fetchDemand(String subsId, String sessionId);

    /**
     * 提交二进制数据
     */
    public ProcessResult sendBinary(byte[] data);

    public MqttLoginResult logout();

    public void saveDomainPath(String domainPath);

    public ProcessResult queryPhoneConfig(String telNo);

    String getDomainPath();

    MqttLoginResult fetchNotifyHistory();

}

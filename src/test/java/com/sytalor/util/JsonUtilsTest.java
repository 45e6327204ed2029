package com.sytalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixsarex.coobill.common.client.mqtt.MqttCooBillConfig;
import com.sytalor.common.codec.BytesUtil;
import com.sytalor.coopay.item.ListMainItemInfo;
import com.sytalor.coopay.item.MainGridViewItem;
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.format.StringUtils;

import org.junit.Test;

public class JsonUtilsTest {

    /** What CooBillApplication.setCacheInfo/loadCacheInfo and MainItemManager store in prefs. */
    @Test
    public void cachedLoginAndHomeGridRoundTrip() {
        MqttCooBillConfig config = new MqttCooBillConfig();
        config.setMqttHost("localhost");
        config.setMqttPort(1883);
        MqttLoginResult login = new MqttLoginResult();
        login.setTimeout(30);
        login.setMqttConfig(config);
        byte[] pwd = BytesUtil.encode("secret".getBytes());
        CooBillClientCacheInfo info = new CooBillClientCacheInfo(login, "localhost:8443",
                StringUtils.bytesToString(pwd, pwd.length));

        CooBillClientCacheInfo back = JsonUtils.fromJson(JsonUtils.toJson(info), CooBillClientCacheInfo.class);
        assertEquals("localhost:8443", back.getDomainPath());
        assertEquals("secret", back.getPlaintextPasswrod());
        assertEquals(30, back.getMqttLogInResult().getTimeout());
        assertEquals(1883, back.getMqttLogInResult().getMqttConfig().getMqttPort());
        MqttCooBillConfig configBack = JsonUtils.fromJson(JsonUtils.toJson(config), MqttCooBillConfig.class);
        assertEquals("localhost", configBack.getMqttHost());

        ListMainItemInfo grid = new ListMainItemInfo();
        grid.add(new MainGridViewItemStatus(new MainGridViewItem("demand", "demand",
                MainGridViewItem.FunctionTag.Demand), false, 3));
        MainGridViewItemStatus item = JsonUtils.fromJson(JsonUtils.toJson(grid), ListMainItemInfo.class).getList().get(0);
        assertEquals(MainGridViewItem.FunctionTag.Demand, item.getItem().getFunctionTag());
        assertEquals("demand", item.getItem().imageStr);
        assertEquals(3, item.getPosition());
        assertFalse(item.isInMainUI());
    }
}

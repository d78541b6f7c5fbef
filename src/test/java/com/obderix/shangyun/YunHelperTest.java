package com.obderix.shangyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.shangyun.listener.OnYunConnectListener;
import com.obderix.shangyun.task.YunClientTaskV2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jaldetra.api.DeviceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testhost.TestHost;

@RunWith(RobolectricTestRunner.class)
public class YunHelperTest {

    @Test
    public void theWanAddressIsTheOneTheConnectedClientDetected() throws Exception {
        String did = TestHost.chooseDevice();
        SyInfoRespBean key = DeviceRepository.getInstance().getSyInfo(did).blockingFirst().getData();
        CountDownLatch connected = new CountDownLatch(1);
        YunClientTaskV2 client = YunClientTaskV2.getInstance();
        client.initClient(did, new OnYunConnectListener() {
            public void onServiceConnected(String ip, String port) { connected.countDown(); }
            public void onServiceDisconnected(String ip, int nReason) { }
            public void onServiceConnectFailure(String ip, int nReason) { }
            public void onSendPing(String ping) { }
            public void onConnectModeChange(String mode) { }
        });
        try {
            assertTrue(client.initYunSDK(key.getDid(), key.getInitString()));
            assertTrue(connected.await(20, TimeUnit.SECONDS));
            assertEquals("127.0.0.1", YunHelper.getInstance().getMyWanIP(did));
        } finally {
            client.deInitYunSDK();
        }
    }
}

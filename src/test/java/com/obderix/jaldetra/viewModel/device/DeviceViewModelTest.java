package com.obderix.jaldetra.viewModel.device;

import static org.junit.Assert.assertEquals;

import app.token.TokenStore;

import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AppSettings;
import server.StandInServer;
import testhost.TestHost;

/** The device list and the choice of a device, as DeviceListFragment drives its view model. */
@RunWith(RobolectricTestRunner.class)
public class DeviceViewModelTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    @Test
    public void listsTheAccountsDeviceChoosesItAndGetsItsToken() throws Exception {
        TestHost.signIn();
        DeviceViewModel vm = new DeviceViewModel(RuntimeEnvironment.getApplication());

        vm.fetchGroups();
        TestHost.awaitMain(() -> vm.liveData.groupListLive.getValue() != null);
        List<GroupInfoRespBean> groups = vm.liveData.groupListLive.getValue();

        // DeviceListFragment.selectDeviceFromGroup, then switchDevice
        GroupInfoRespBean.DeviceBean device = DeviceViewModel.pickDefaultGroup(groups).getDevice();
        vm.saveSid(device.getId());
        DeviceViewModel.updateHostname(device);
        AppAuth auth = new AppAuth();
        auth.setDid(device.getId());
        auth.setUid(AppSettings.getUserId());
        vm.authorizeDevice(device.getId(), auth);
        TestHost.awaitMain(() -> vm.liveData.authStatusLive.getValue() != null);

        assertEquals(server.did, vm.getStoredSid());
        assertEquals(server.getBaseUrl(), TokenStore.getInstance().getHostname(server.did));
        assertEquals("ok-" + server.did, vm.liveData.authStatusLive.getValue());
        assertEquals(true, server.deviceTokens.containsKey(TokenStore.getInstance().getToken(server.did)));
    }
}

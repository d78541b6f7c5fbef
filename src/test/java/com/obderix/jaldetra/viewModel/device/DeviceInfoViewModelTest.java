package com.obderix.jaldetra.viewModel.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import testhost.TestHost;

/** Device info, rename, unbind and leave, as DeviceInfoFragment and DeviceUnbindFragment drive the view model. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoViewModelTest {

    static StandInServer server;
    static String name;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
        name = server.deviceName;
    }

    /** The stand-in is shared by every test of this class loader: bound again, under its name. */
    @After
    public void restoreDevice() {
        server.deviceName = name;
        server.adminUid = server.uid;
    }

    static String row(DeviceInfoViewModel vm, int label) {
        String want = RuntimeEnvironment.getApplication().getString(label);
        for (DeviceInfoViewModel.DeviceItem item : vm.items) {
            if (want.equals(item.getLabel())) return item.getValue();
        }
        return null;
    }

    /** The device list, as DeviceListFragment fetches it. */
    static List<GroupInfoRespBean> listed() throws InterruptedException {
        DeviceViewModel list = new DeviceViewModel(RuntimeEnvironment.getApplication());
        list.fetchGroups();
        TestHost.awaitMain(() -> list.liveData.groupListLive.getValue() != null);
        return list.liveData.groupListLive.getValue();
    }

    @Test
    public void infoShowsTheDeviceAndARenameIsShownAndListed() throws Exception {
        String did = TestHost.chooseDevice();
        DeviceInfoViewModel vm = new DeviceInfoViewModel(RuntimeEnvironment.getApplication());

        vm.loadGroupInfo(did);
        TestHost.awaitMain(() -> vm.events.groupEvent.getValue() != null);
        vm.refreshDeviceInfo(did);
        TestHost.awaitMain(() -> row(vm, R.string.device_mac) != null);

        assertEquals(name, row(vm, R.string.device_name));
        assertEquals(did, row(vm, R.string.device_id));
        assertEquals(server.mac(), row(vm, R.string.device_mac));

        vm.updateNickname(did, "Living room");
        TestHost.awaitMain(() -> "Living room".equals(row(vm, R.string.device_name)));
        assertEquals("Living room", listed().get(0).getDevice().getNickname());
    }

    @Test
    public void unbindingOrLeavingTakesTheDeviceOffTheList() throws Exception {
        String did = TestHost.chooseDevice();
        DeviceInfoViewModel admin = new DeviceInfoViewModel(RuntimeEnvironment.getApplication());
        admin.deleteCurrentGroup(did);
        TestHost.awaitMain(() -> "ok".equals(admin.events.deleteResult.getValue()));
        assertTrue(listed().isEmpty());

        server.adminUid = server.uid; // bound again, to leave it this time
        did = TestHost.chooseDevice();
        DeviceInfoViewModel member = new DeviceInfoViewModel(RuntimeEnvironment.getApplication());
        member.quitCurrentGroup(did);
        TestHost.awaitMain(() -> "ok".equals(member.events.quitResult.getValue()));
        assertTrue(listed().isEmpty());
    }
}

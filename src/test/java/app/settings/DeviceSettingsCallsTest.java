package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInviteUserRespBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaldetra.api.DeviceRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testhost.TestHost;

/** Reboot and power off (DeviceOperateFragment); the family group's members and invitation (GroupDetailFragment). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsCallsTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    @Test
    public void rebootAndPowerOffAreAcknowledgedByTheChosenDevice() throws Exception {
        TestHost.chooseDevice();
        DeviceRepository repo = DeviceRepository.getInstance();

        assertTrue(repo.rebootDevice(repo.getCurrentDeviceId()).blockingFirst().isOk());
        assertTrue(repo.powerOff(repo.getCurrentDeviceId()).blockingFirst().isOk());

        assertTrue(server.store.lastAck.keySet().containsAll(List.of("/v1/device/reboot", "/v1/device/poweroff")));
        // power off leaves the device offline until it is switched on again (its ports stay
        // taken: a restart on the same ports could find one given to another socket meanwhile)
        server.poweredOff = false;
    }

    @Test
    public void groupShowsItsMembersAndGivesAnInvitationLink() {
        String did = TestHost.chooseDevice();
        DeviceRepository repo = DeviceRepository.getInstance();

        GroupInfoRespBean group = repo.getGroup(repo.getCurrentDeviceId()).blockingFirst().getData();
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", did);
        params.put("device_name", group.getDevice().getNickname());
        params.put("expiration", 7);
        GroupInviteUserRespBean invite = repo.inviteGroupUser(params).blockingFirst().getData();

        assertEquals(server.uid, group.getAdmin().getId());
        assertEquals(1, group.getUsers().size());
        assertEquals(TestHost.PHONE, group.getUsers().get(0).getTelephone());
        assertTrue(invite.getLink(), invite.getLink().contains(did));
    }
}

package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import app.dialog.ConfirmDialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;

import java.time.Duration;

import jaldetra.api.DeviceRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import testhost.TestHost;

/** The device control page (Me tab): the light switch, power off, and reboot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class DeviceControlFragmentTest {

    static DeviceControlFragment open(MainActivity activity) {
        activity.startFragment(new DeviceControlFragment());
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceControlFragment) activity.getCurrentFragment();
    }

    static boolean online(String did) {
        return DeviceRepository.getInstance().getGroup(did).blockingFirst().getData().getDevice().isOnline();
    }

    @Test
    public void theLightSwitchShowsTheLightAsTheDeviceHasIt() throws Exception {
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceControlFragment page = open(activity);
        TestHost.awaitMain(() -> page.viewModel.liveData.apiDataLive.getValue() != null);
        assertTrue(page.binding.muteSwitch.isSelected()); // the stand-in's light starts on
        Bitmap on = TestHost.drawn(page.binding.muteSwitch);

        TestHost.tap(page.binding.muteSwitch);
        TestHost.awaitMain(() -> !page.binding.muteSwitch.isSelected());
        DeviceControlFragment again = open(activity);
        TestHost.awaitMain(() -> again.viewModel.liveData.apiDataLive.getValue() != null);
        assertFalse(again.binding.muteSwitch.isSelected());
        assertFalse("the light shows off as it shows on", on.sameAs(TestHost.drawn(again.binding.muteSwitch)));
    }

    @Test
    public void powerOffEndsWithTheDeviceOfflineUntilTheStandInStartsAgain() throws Exception {
        StandInServer server = TestHost.server();
        String did = TestHost.chooseDevice();
        int http = server.getPort(), p2p = server.getP2pPort();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestHost.tap(open(activity).binding.powerOffItem);
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DeviceOperateFragment op = (DeviceOperateFragment) activity.getCurrentFragment();

            // the page asks for the device's info 5 s after the order, then each second: run the clock on
            String done = activity.getString(R.string.device_poweroff_done);
            long end = System.currentTimeMillis() + 30_000;
            while (!done.contentEquals(op.binding.label.getText())) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            assertFalse(online(did));
        } finally {
            server.stop();
            server.start(http, p2p, -1);
        }
        assertTrue(online(did));
    }

    /** The system recreates the screen while the reboot page waits for the device. */
    @Test
    public void theRebootPageTheSystemRecreatesStillWaitsForTheDevice() throws Exception {
        TestHost.chooseDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.tap(open(controller.get()).binding.rebootItem);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        MainActivity activity = controller.get();
        String done = activity.getString(R.string.device_reboot_done);
        TestHost.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.getCurrentFragment() instanceof DeviceOperateFragment
                    && done.contentEquals(((DeviceOperateFragment) activity.getCurrentFragment()).binding.label.getText());
        });
    }
}

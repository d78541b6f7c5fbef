package app.zenmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeviceInfoDialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LanResponder;
import server.StandInServer;
import testhost.TestHost;

/** The device list's Add page: its LAN search, and the lookup of a scanned MAC, whose card closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class DeviceAddFragmentTest {

    /** Opens the Add page from the device list and waits for its LAN search to end. */
    static DeviceAddFragment openAddPage(DeviceActivity activity) throws InterruptedException {
        TestHost.tap(((DeviceListFragment) activity.getCurrentFragment()).binding.addButton);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceAddFragment add = (DeviceAddFragment) activity.getCurrentFragment();
        TestHost.awaitMain(() -> add.binding.button.getVisibility() == View.VISIBLE);
        return add;
    }

    @Test
    public void lanSearchFindsTheDeviceAndABoundOneGivesTheAlreadyBoundTip() throws Exception {
        TestHost.signIn();
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // the device answers the app's broadcast on the port the app sends it to
        LanResponder lan = new LanResponder(TestHost.server(), 9999).start();
        DeviceAddFragment add;
        try {
            add = openAddPage(activity);
        } finally {
            lan.stop();
        }
        RecyclerView rows = add.binding.recyclerView;
        TestHost.awaitMain(() -> rows.getChildCount() == 1);

        TestHost.tap(rows.getChildAt(0).findViewById(R.id.item_layout));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.tip310), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof DeviceAddFragment);
    }

    @Test
    public void aScannedMacIsLookedUpForThatMacOnly() throws Exception {
        StandInServer server = TestHost.server();
        TestHost.signIn();
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceAddFragment add = openAddPage(activity);

        // DeviceAddFragment.onScanResult: a 12-character code starting "0088" is a MAC
        add.viewModel.queryDeviceByMac("0088AABBCCDD");
        TestHost.awaitMain(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取失败"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeviceInfoDialog);

        add.viewModel.queryDeviceByMac(server.mac().replace(":", ""));
        TestHost.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof DeviceInfoDialog);
        DeviceInfoDialog card = (DeviceInfoDialog) ShadowDialog.getLatestDialog();
        TestHost.tap(card.binding.arrowIcon);
        assertFalse(card.isShowing());
    }
}

package app.zenmevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jaldetra.api.DeviceRepository;
import server.StandInServer;
import testhost.TestHost;

/** The device list: it shows the account's device, and choosing that device opens the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class DeviceListFragmentTest {

    @Test
    public void listsTheAccountsDeviceAndChoosingItOpensMain() throws Exception {
        StandInServer server = TestHost.server();
        TestHost.signIn();
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceListFragment list = (DeviceListFragment) activity.getCurrentFragment();
        RecyclerView rows = list.binding.recyclerView;
        TestHost.awaitMain(() -> rows.getChildCount() == 1 && list.deviceAdapter.getItem(0).isEnabled());

        View row = rows.getChildAt(0);
        assertEquals(server.deviceName, ((TextView) row.findViewById(R.id.text1)).getText().toString());
        TestHost.tap(row.findViewById(R.id.iv_check));
        TestHost.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.did, DeviceRepository.getInstance().getCurrentDeviceId());
    }
}

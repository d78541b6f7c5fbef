package app.zenmevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.base.MainFragment;
import app.filetask.AccountManager;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testhost.TestHost;

/** A device chosen and authorised on the device list counts as signed in: the main screen opens on its first tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class DeviceAuthorisedStartTest {

    @Test
    public void aGoodDeviceAuthorisationOpensMainOnTheFirstTab() throws Exception {
        TestHost.signIn();
        // the sign-in state lives for the whole JVM: start from a fresh app's "never set"
        AccountManager.getInstance().setLoginCode(-1);
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceListFragment list = (DeviceListFragment) devices.getCurrentFragment();
        RecyclerView rows = list.binding.recyclerView;
        TestHost.awaitMain(() -> rows.getChildCount() == 1 && list.deviceAdapter.getItem(0).isEnabled());
        TestHost.tap(rows.getChildAt(0).findViewById(R.id.iv_check));
        TestHost.awaitMain(() -> shadowOf(devices).peekNextStartedActivity() != null);

        Intent next = shadowOf(devices).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((MainFragment) main.getCurrentFragment()).binding.pager.getCurrentItem());
    }
}

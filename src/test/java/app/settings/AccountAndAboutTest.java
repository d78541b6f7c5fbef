package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.MainFragment;
import app.dialog.ListDialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The "me" tab's user header opens the account page, whose log out returns to the login screen; About shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndAboutTest {

    static MineFragment mineTab(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (MineFragment) ((MainFragment) activity.getCurrentFragment()).fragments.get(3);
    }

    @Test
    public void theHeaderOpensTheAccountPageAndLogOutReturnsToLogin() {
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = mineTab(activity).binding.tertiaryText;
        TestHost.tap(((MainFragment) activity.getCurrentFragment()).binding.section4);
        TestHost.tap(name);
        AccountFragment account = (AccountFragment) activity.getCurrentFragment();

        TestHost.tap(account.binding.logoutButton);
        RecyclerView items = ((ListDialog) ShadowDialog.getLatestDialog()).binding.itemList;
        // the dialog's window laid out on the phone screen, so its list shows its rows
        TestHost.layOutAsPhone(items);
        TestHost.tap(items.getChildAt(0).findViewById(R.id.item_container));

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndNoUpdateDotWhenNoneIsNewer() throws Exception {
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragmentTest.tapRow(mineTab(activity).binding.secondListView, "About");
        AboutFragment2 about = (AboutFragment2) activity.getCurrentFragment();
        assertEquals("1.0.0", about.binding.subtitleText.getText().toString());

        // "check for update" answers once the device's cloud has been asked
        TestHost.tap(about.binding.thirdLayout);
        TestHost.awaitMain(() -> !about.upgrading);
        assertEquals(View.GONE, about.binding.iconImage.getVisibility());
    }
}

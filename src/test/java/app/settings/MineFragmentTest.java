package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.album.AutoBackupFragment;
import app.dialog.UserGuideDialog;
import app.base.MainFragment;
import app.fileui.DownloadFileFragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.dialog.HiTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The "me" tab's tool and setting rows open their pages; download settings wait for the storage permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class MineFragmentTest {

    /**
     * A finger's tap on the row titled title: the Me tab is shown (its tab tapped if another page
     * is), the tab's scroll view brought to the row, and the row's settings_item tapped where its
     * window draws it on a phone screen.
     */
    static void tapRow(RecyclerView list, String title) {
        if (!list.isShown() || !onScreen(list)) {
            Fragment main = FragmentManager.findFragment(list);
            while (main != null && !(main instanceof MainFragment)) main = main.getParentFragment();
            if (main != null) TestHost.tap(((MainFragment) main).binding.section4);
        }
        TestHost.layOutAsPhone(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, title)) {
                View item = row.findViewById(R.id.settings_item);
                for (ViewParent p = item.getParent(); p instanceof View; p = p.getParent()) {
                    if (p instanceof NestedScrollView) {
                        Rect r = new Rect(0, 0, item.getWidth(), item.getHeight());
                        ((NestedScrollView) p).offsetDescendantRectToMyCoords(item, r);
                        ((NestedScrollView) p).scrollTo(0, Math.max(0, r.top - 300));
                        break;
                    }
                }
                TestHost.tap(item);
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    static boolean onScreen(View v) {
        TestHost.layOutAsPhone(v);
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) && !r.isEmpty();
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void rowsOpenTheirPagesAndDownloadSettingsAskForStorageFirst() {
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getCurrentFragment();
        MineFragment mine = (MineFragment) main.fragments.get(3);

        tapRow(mine.binding.listView, "Photo backup");
        assertTrue(activity.getCurrentFragment() instanceof AutoBackupFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        tapRow(mine.binding.secondListView, "Download settings");
        assertTrue(ShadowDialog.getLatestDialog() instanceof HiTipsDialog);
        assertEquals(main, activity.getCurrentFragment());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        tapRow(mine.binding.secondListView, "Download settings");
        assertTrue(activity.getCurrentFragment() instanceof DownloadFileFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        tapRow(mine.binding.secondListView, "My permissions");
        assertTrue(activity.getCurrentFragment() instanceof ToggleSettingsFragment);
        assertNotNull(activity.getCurrentFragment().getView());
        ToggleSettingsFragment permissions = (ToggleSettingsFragment) activity.getCurrentFragment();
        TestHost.tap(permissions.binding.firstRow);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        TestHost.tap(permissions.binding.iconImage); // back
        assertEquals(main, activity.getCurrentFragment());
    }

    /** The Me tab's first-use guide steps through its panels and closes by a finger's taps on its buttons. */
    @Test
    public void theFirstUseGuideStepsThroughByTouchAndCloses() throws Exception {
        TestHost.chooseDevice();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        UserGuideDialog[] guide = new UserGuideDialog[1];
        TestHost.awaitMain(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof UserGuideDialog && d.isShowing() && (guide[0] = (UserGuideDialog) d) != null));
        TestHost.tap(guide[0].binding.btnGuideDeviceNext1);
        assertTrue(guide[0].binding.guideDeviceStep2.isShown());
        TestHost.tap(guide[0].binding.btnGuideDeviceNext2);
        assertTrue(guide[0].binding.guideDeviceStep3.isShown());
        TestHost.tap(guide[0].binding.btnGuideDeviceNext3);
        if (guide[0].isShowing()) {
            // the account owns the device: the switch-device panel, closed by its button
            assertTrue(guide[0].binding.guideDeviceSwitch.isShown());
            TestHost.tap(guide[0].binding.btnGuideDeviceSwitchDone);
        }
        assertFalse(guide[0].isShowing());
        assertFalse(AppSettings.needGuideMineFinish());
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.AutoBackupFragment;
import app.base.MainFragment;
import app.fileui.DownloadFileFragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.dialog.HiTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The "me" tab's tool and setting rows open their pages; download settings wait for the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && hasText(row, title)) {
                row.findViewById(R.id.settings_item).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title + " not listed");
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
    }
}

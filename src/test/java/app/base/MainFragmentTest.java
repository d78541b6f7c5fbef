package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obderix.jaldetra.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.album.HiPhotoAlbumFragment;
import app.album.PhotoAllFragment;
import app.settings.MineFragment;
import testhost.TestHost;

/** The main screen opens on its four tabs, each with its page built, and a tap on a tab shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class MainFragmentTest {

    @Test
    public void opensOnTheFourTabsAndEachTabShowsItsPage() {
        TestHost.chooseDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) activity.getCurrentFragment();

        List<Class<?>> pages = Arrays.asList(HomeFragment.class, PhotoAllFragment.class,
                HiPhotoAlbumFragment.class, MineFragment.class);
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = main.fragments.get(i);
            assertEquals(pages.get(i), page.getClass());
            assertNotNull(page.getClass().getSimpleName(), page.getView());
        }
        View[] tabs = {main.binding.section2, main.binding.section3, main.binding.section1, main.binding.section4};
        for (int i = 0; i < tabs.length; i++) {
            TestHost.tap(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.binding.pager.getCurrentItem());
            assertTrue(tabs[i].isSelected());
        }
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.util.AppInfoUtils;

import com.obderix.jaldetra.activity.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static testhost.TestHost.find;

import testhost.TestHost;

/** About: "check for updates" finds the newer app, and "upgrade" downloads its package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void theUpgradeDownloadsThePackageWhoseMd5Matches() throws Exception {
        TestHost.chooseDevice();
        TestHost.server().latestAppVersion = AppInfoUtils.getVersionCode() + 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutFragment2 about = new AboutFragment2();
        main.startFragment(about);
        TestHost.awaitMain(() -> about.binding != null);

        TestHost.tap(about.binding.thirdLayout);
        AboutFragment[] offer = new AboutFragment[1];
        TestHost.awaitMain(() -> (offer[0] = find(main.getSupportFragmentManager().getFragments(), AboutFragment.class)) != null
                && offer[0].binding != null);
        assertEquals(String.valueOf(AppInfoUtils.getVersionCode() + 1), offer[0].binding.newVersionText.getText().toString());
        assertTrue(offer[0].binding.versionLogText.getText().length() > 0);

        // installApk starts the installer only when the package's digest matches the offered md5
        TestHost.tap(offer[0].binding.upgradeButton);
        Intent[] install = new Intent[1];
        TestHost.awaitMain(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(main.getExternalFilesDir(null), "JaldeTra/JaldeTra.apk").length() > 0);
    }

    /** The stand-in is shared by every test of this class loader: offer no newer app again. */
    @After
    public void noNewerApp() {
        TestHost.server().latestAppVersion = 0;
    }
}

package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.base.MainFragment;
import app.filetask.AccountManager;
import app.frp.download.FrpTabsFragment;
import app.frp.download.FrpUnlockFragment;

import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.device.FrpViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** Remote access: the Me tab's row, a link added on its add page that the device downloads into its folder, a share saved to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class RemoteAccessTest {

    static File downloaded(String name) {
        return new File(TestHost.root(), "public/NTDownload/" + name);
    }

    @Test
    public void theRemoteAccessRowShowsAndAnAddedLinkIsDownloadedIntoTheDevice() throws Exception {
        byte[] movie = new byte[300_000];
        new Random(7).nextBytes(movie);
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/films/movie.bin", ex -> {
            ex.sendResponseHeaders(200, movie.length);
            ex.getResponseBody().write(movie);
            ex.close();
        });
        web.start();
        TestHost.chooseDevice();
        AccountManager.getInstance().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = (MineFragment) ((MainFragment) main.getCurrentFragment()).fragments.get(3);
        TestHost.awaitMain(() -> {
            try {
                MineFragmentTest.tapRow(mine.binding.secondListView, "Remote access");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        FrpTabsFragment tabs = (FrpTabsFragment) main.getCurrentFragment();
        // the add page: its back, then the link confirmed there
        TestHost.tap(tabs.binding.iconTwo);
        TestHost.tap(((FrpUnlockFragment) main.getCurrentFragment()).binding.iconImage);
        assertEquals(tabs, main.getCurrentFragment());
        TestHost.tap(tabs.binding.iconTwo);
        FrpUnlockFragment add = (FrpUnlockFragment) main.getCurrentFragment();
        add.binding.inputField.setText("http://127.0.0.1:" + web.getAddress().getPort() + "/films/movie.bin");
        TestHost.tap(add.binding.confirmButton);
        TestHost.awaitMain(() -> main.getCurrentFragment() == tabs);

        FrpViewModel frp = new FrpViewModel(RuntimeEnvironment.getApplication());
        // the finished list, as SecondaryTaskFragment loads it
        TestHost.awaitMain(() -> {
            FrpDownloadTaskRespBean done = frp.uiState.downloadTask.getValue();
            frp.uiState.downloadTask.setValue(null);
            frp.loadDownloadTask();
            return done != null && done.getDownload().stream()
                    .anyMatch(d -> "movie.bin".equals(d.getFileName()) && "complete".equals(d.getStatus()));
        });
        web.stop(0);
        assertArrayEquals(movie, Files.readAllBytes(downloaded("movie.bin").toPath()));
    }

    @Test
    public void aShareOffersSavingToTheDeviceAndIsSavedThere() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "recipe.txt").toPath(), "soup".getBytes());
        FileInfoBean recipe = new FileInfoBean();
        recipe.setFid("/recipe.txt");
        recipe.setName("recipe.txt");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());
        files.createShareLink("info", "title", 2131231668, new ArrayList<>(Collections.singletonList(recipe)), 0, false, activity, false);
        TestHost.awaitMain(() -> files.liveData.shareResult.getValue() != null);
        HiShareRespBean<List<FileInfoBean>> share = files.liveData.shareResult.getValue().getShareResult();
        // HomeFragment.showShareMenu offers "save to my device" (qd_download) for such a device
        assertTrue(share.getBasic().getDevice().isSupportQd_2());

        files.saveShareContent(share.getBasic().getShare_id(), share.getBasic().getContent());
        TestHost.awaitMain(() -> "ok".equals(files.liveData.saveShareState.getValue()));
        TestHost.awaitMain(() -> downloaded("recipe.txt").length() == 4);
        assertEquals("soup", new String(Files.readAllBytes(downloaded("recipe.txt").toPath())));
    }
}

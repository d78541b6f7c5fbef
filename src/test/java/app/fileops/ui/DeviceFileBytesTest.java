package app.fileops.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.album.PhotoShowFragment;
import app.base.HomeFragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static testhost.TestHost.find;

import testhost.TestHost;

/** Files opened from the files tab come from the device over HTTP: an opened file, a photo's details and its original. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class DeviceFileBytesTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The stand-in's folder is shared by every test of this class loader: take these tests' files away again. */
    @After
    public void removeTheFiles() {
        for (String name : new String[] {"report17.bin", "beach17.jpg"}) new File(TestHost.root(), name).delete();
    }

    /** MainActivity on the files tab, once the named file is listed. */
    static RecyclerView filesTab(MainActivity main, String name) throws InterruptedException {
        HomeFilesTest.showFilesTab(main);
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> (home[0] = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)) != null
                && HomeFilesTest.rows(home[0].binding.sectionLayout.getRecyclerView()).contains(name));
        return home[0].binding.sectionLayout.getRecyclerView();
    }

    @Test
    public void anOpenedFileArrivesWithAllItsBytes() throws Exception {
        TestHost.chooseDevice();
        byte[] bytes = new byte[300_000];
        new Random(17).nextBytes(bytes);
        Files.write(new File(TestHost.root(), "report17.bin").toPath(), bytes);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPlayTest.tap(main, filesTab(main, "report17.bin"), "report17.bin");

        FileOpenFragment[] open = new FileOpenFragment[1];
        TestHost.awaitMain(() -> (open[0] = find(main.getSupportFragmentManager().getFragments(), FileOpenFragment.class)) != null);
        TestHost.tap(open[0].binding.actionButton);
        File local = new File(open[0].viewModel.localPath);
        TestHost.awaitMain(() -> local.length() == bytes.length && !open[0].isAdded());
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void thePhotoViewerShowsTheExifLinesAndDownloadsTheOriginal() throws Exception {
        TestHost.chooseDevice();
        File photo = new File(TestHost.root(), "beach17.jpg");
        try (InputStream in = getClass().getResourceAsStream("/photo.jpg")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPlayTest.tap(main, filesTab(main, "beach17.jpg"), "beach17.jpg");

        String taken = main.getString(R.string.photo_time) + " 2020:05:01 10:00:00";
        PhotoShowFragment[] viewer = new PhotoShowFragment[1];
        TestHost.awaitMain(() -> (viewer[0] = find(main.getSupportFragmentManager().getFragments(), PhotoShowFragment.class)) != null
                && viewer[0].binding.nameText.getText().toString().contains(taken));
        String details = viewer[0].binding.nameText.getText().toString();
        assertTrue(details, details.contains(main.getString(R.string.camera_type) + " Canon EOS 5D"));
        assertTrue(details, details.contains(main.getString(R.string.exposure) + " 1/60 sec"));
        // the photo's box shows whole at the height the page gave it, not a strip over the details
        TestHost.layOutAsPhone(viewer[0].binding.photoView);
        Rect shown = new Rect();
        viewer[0].binding.photoView.getGlobalVisibleRect(shown);
        assertEquals(viewer[0].binding.photoView.getLayoutParams().height, shown.height());

        viewer[0].binding.captionText.performClick();
        String done = main.getString(R.string.download_succeed);
        TestHost.awaitMain(() -> done.equals(viewer[0].binding.captionText.getText().toString()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(viewer[0].viewModel.localPath).toPath()));
    }
}

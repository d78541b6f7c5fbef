package com.obderix.jaldetra.fragment.file;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.ErrorMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testhost.TestHost;

/** The older screen for choosing where files move to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920 px, where TestHost.tap lays the window out
public class FilemoveFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void aPageForTheTopFolderMovesTheChosenFileThere() throws Exception {
        TestHost.chooseDevice();
        File shelf = new File(TestHost.root(), "Shelf");
        shelf.mkdirs();
        Files.write(new File(shelf, "lid.txt").toPath(), "tin".getBytes());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorMainActivity.class);
        ErrorMainActivity activity = Robolectric.buildActivity(ErrorMainActivity.class, intent).setup().get();
        FilemoveFragment page = FilemoveFragment.getInstance(null, new ArrayList<>(Collections.singletonList("/Shelf/lid.txt")), "/Shelf");
        activity.startFragment(page);
        TestHost.awaitMain(() -> page.isResumed());
        TestHost.tap(page.getView().findViewById(R.id.btn_file_move));
        TestHost.awaitMain(() -> new File(TestHost.root(), "lid.txt").exists());
        assertFalse(new File(shelf, "lid.txt").exists());
    }
}

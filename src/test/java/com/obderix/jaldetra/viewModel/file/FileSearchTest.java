package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;

import app.account.SearchHistory;
import app.filetask.AccountManager;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** Search with its history, as FileSearchFragment runs it (from Home, then inside a folder). */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** FileSearchFragment's confirm: the term goes to the history, then the view model searches. */
    static List<String> search(String folderPath, String text) throws Exception {
        SearchHistory.addSearchHistory(text);
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());
        // getSearchRoot(): no parentPath from Home, so the account's device; getFileInfoPath()
        files.searchFiles(AccountManager.getInstance().getCurrentUid(), folderPath, text, false);
        TestHost.awaitMain(() -> files.liveData.fileEvent.getValue() != null);
        List<String> paths = new ArrayList<>();
        if (files.liveData.fileList.getValue() != null) {
            for (FileInfoBean f : files.liveData.fileList.getValue()) paths.add(f.getPath());
        }
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void findsByNameEverywhereOrWithinAFolderAndKeepsTheTerms() throws Exception {
        TestHost.chooseDevice();
        new File(TestHost.root(), "Trip").mkdir();
        Files.write(new File(TestHost.root(), "Trip/Beach-day.jpg").toPath(), new byte[] {1});
        Files.write(new File(TestHost.root(), "beach-list.txt").toPath(), new byte[] {2});
        Files.write(new File(TestHost.root(), "mountain.txt").toPath(), new byte[] {3});

        assertEquals(Arrays.asList("/Trip/Beach-day.jpg", "/beach-list.txt"), search(null, "beach"));
        assertEquals(Collections.singletonList("/Trip/Beach-day.jpg"), search("/Trip", "beach"));
        search(null, "mountain");

        assertEquals(Arrays.asList("mountain", "beach"), SearchHistory.getSearchHistory());
    }
}

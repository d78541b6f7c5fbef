package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.account.SearchHistory;
import app.fileops.ui.FileListFragment;
import app.fileops.ui.FileSearchFragment;
import app.fileops.ui.HomeFilesTest;
import app.filetask.AccountManager;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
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

    /** The shown row of the list with the text, or null. */
    static View rowWith(RecyclerView list, String text) {
        return HomeFilesTest.rowWhere(list, r -> {
            List<String> t = new ArrayList<>();
            HomeFilesTest.texts(r, t);
            return t.contains(text);
        });
    }

    @Test
    public void cancelAllOnTheSearchPagesSelectBarClearsTheSelection() throws Exception {
        TestHost.chooseDevice();
        FileListFragment folder = HomeFilesTest.atticPage("beach-a.txt", "beach-b.txt");
        MainActivity main = (MainActivity) folder.getActivity();
        TestHost.tap(folder.binding.searchButton);
        FileSearchFragment[] search = new FileSearchFragment[1];
        TestHost.awaitMain(() -> (search[0] = TestHost.find(main.getSupportFragmentManager().getFragments(), FileSearchFragment.class)) != null
                && search[0].getView() != null);
        View page = search[0].getView();
        ((EditText) page.findViewById(R.id.search_input)).setText("beach");
        TestHost.tap(page.findViewById(R.id.confirm_button_2));
        RecyclerView list = page.findViewById(R.id.list);
        TestHost.awaitMain(() -> rowWith(list, "beach-a.txt") != null && rowWith(list, "beach-b.txt") != null);

        // a row's menu: "select more" selects it and opens the select bar, which offers cancel all
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rowWith(list, "beach-a.txt").findViewById(R.id.view_7f09044c).performLongClick();
        TestHost.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        RecyclerView menu = HomeFilesTest.listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        rowWith(menu, main.getString(R.string.menu_item_select_more_title)).findViewById(R.id.lyt_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(page.findViewById(R.id.subtitle_text_2));
        assertEquals(Collections.emptyList(), search[0].getSelectedFiles());
    }
}

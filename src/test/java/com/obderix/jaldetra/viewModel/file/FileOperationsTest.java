package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.FileEntry;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.goldze.mvvmhabit.bus.RxBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** Rename, move, copy and delete, as FileBrowserFragment and FileMoveFragment call FileViewModel. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    FileViewModel files;

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void chooseDevice() {
        TestHost.chooseDevice();
        files = new FileViewModel(RuntimeEnvironment.getApplication());
    }

    /** The names HomeFragment's list shows for a folder ("0" the root). */
    static List<String> listing(String fid) throws Exception {
        HomeViewModel home = new HomeViewModel(RuntimeEnvironment.getApplication());
        FileInfoBean folder = null;
        if (!"0".equals(fid)) {
            folder = new FileInfoBean();
            folder.setFid(fid);
        }
        home.startLoading(folder, false);
        TestHost.awaitMain(() -> home.liveData.sectionsData.getValue() != null);
        List<String> names = new ArrayList<>();
        for (QMUISection<FileSectionHeader, FileInfoBean> s : home.liveData.sectionsData.getValue()) {
            for (int i = 0; i < s.getItemCount(); i++) names.add(s.getItemAt(i).getName());
        }
        return names;
    }

    static File put(String path) throws Exception {
        File f = new File(TestHost.root(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        return f;
    }

    @Test
    public void renameFromTheItemMenuPostsTheNewEntryAndTheListShowsIt() throws Exception {
        put("draft.txt");
        AtomicReference<FileEntry> posted = new AtomicReference<>();
        Disposable d = RxBus.getDefault().toObservable(FileEntry.class).subscribe(posted::set);

        files.updateFileName("/draft.txt", "final.txt");
        TestHost.awaitMain(() -> posted.get() != null);
        d.dispose();

        List<String> names = listing("0");
        assertTrue(names.toString(), names.contains("final.txt") && !names.contains("draft.txt"));
    }

    @Test
    public void moveAndCopyIntoAFolderShowInBothListings() throws Exception {
        new File(TestHost.root(), "Box").mkdir();
        put("moved.txt");
        put("copied.txt");

        // FileMoveFragment: the target folder's path, the chosen files' paths
        files.moveFiles("/Box", new ArrayList<>(Collections.singletonList("/moved.txt")));
        TestHost.awaitMain(() -> files.liveData.transferState.getValue() != null);
        assertEquals("ok", files.liveData.transferState.getValue());
        FileViewModel files2 = new FileViewModel(RuntimeEnvironment.getApplication());
        files2.copyFiles("/Box", new ArrayList<>(Collections.singletonList("/copied.txt")));
        TestHost.awaitMain(() -> files2.liveData.transferState.getValue() != null);
        assertEquals("ok", files2.liveData.transferState.getValue());

        List<String> root = listing("0");
        assertFalse(root.toString(), root.contains("moved.txt"));
        assertTrue(root.toString(), root.contains("copied.txt"));
        List<String> box = listing("/Box");
        assertTrue(box.toString(), box.containsAll(Arrays.asList("moved.txt", "copied.txt")));
    }

    @Test
    public void deleteFromAFolderRemovesTheFilesFromItsListing() throws Exception {
        put("Trash/a.txt");
        put("Trash/b.txt");
        put("Trash/keep.txt");
        List<FileInfoBean> chosen = new ArrayList<>();
        for (String n : new String[] {"a.txt", "b.txt"}) {
            FileInfoBean f = new FileInfoBean();
            f.setFid("/Trash/" + n);
            f.setName(n);
            chosen.add(f);
        }

        // FileBrowserFragment.deleteFiles, with the folder it shows
        files.deleteFiles(chosen, false, "/Trash");
        TestHost.awaitMain(() -> files.liveData.deletedIds.getValue() != null);

        assertEquals(Arrays.asList("/Trash/a.txt", "/Trash/b.txt"), files.liveData.deletedIds.getValue());
        assertEquals(Collections.singletonList("keep.txt"), listing("/Trash"));
    }
}

package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleInfoBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** The recycle bin as RecycleBinFragment drives RecycleViewModel: a deleted file comes back. */
@RunWith(RobolectricTestRunner.class)
public class RecycleViewModelTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Test
    public void aDeletedFileIsListedInTheBinAndRestoredToItsFolder() throws Exception {
        TestHost.chooseDevice();
        File folder = new File(TestHost.root(), "Docs");
        folder.mkdir();
        Files.write(new File(folder, "report.txt").toPath(), "r".getBytes());
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());
        FileInfoBean report = new FileInfoBean();
        report.setFid("/Docs/report.txt");
        report.setName("report.txt");
        files.deleteFiles(new ArrayList<>(Collections.singletonList(report)), false, "/Docs");
        TestHost.awaitMain(() -> files.liveData.deletedIds.getValue() != null);
        assertFalse(new File(folder, "report.txt").exists());

        RecycleViewModel bin = new RecycleViewModel(RuntimeEnvironment.getApplication());
        bin.fetchRecycleFiles(false);
        TestHost.awaitMain(() -> bin.uiState.listState.getValue() != null);
        List<RecycleInfoBean> listed = bin.uiState.listState.getValue();
        RecycleInfoBean entry = null;
        for (RecycleInfoBean b : listed) if ("report.txt".equals(b.getShortName())) entry = b;
        assertTrue(String.valueOf(listed), entry != null);

        bin.restoreRecycleItems(new ArrayList<>(Collections.singletonList(entry)), true);
        TestHost.awaitMain(() -> bin.uiState.restoreState.getValue() != null);

        assertEquals("file", bin.uiState.typeState.getValue());
        assertTrue(FileOperationsTest.listing("/Docs").contains("report.txt"));
    }
}

package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testhost.TestHost;

/** The file list and a new folder, through the view models HomeFragment uses. */
@RunWith(RobolectricTestRunner.class)
public class FileViewModelTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void chooseDevice() {
        TestHost.chooseDevice();
    }

    @Test
    public void aFolderNameAlreadyThereIsRefusedWithItsMessage() throws Exception {
        new File(TestHost.root(), "Taken").mkdir();
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());

        files.renameFile("0", "Taken");
        TestHost.awaitMain(() -> files.liveData.operationDone.getValue() != null);

        assertNull(files.liveData.renamedFile.getValue());
        String shown = ShadowToast.getTextOfLatestToast();
        String want = RuntimeEnvironment.getApplication().getString(R.string.fail_exist_file);
        assertTrue(shown, shown.endsWith(want));
    }
}

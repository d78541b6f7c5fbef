package com.obderix.jaldetra.viewModel.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.model.FileChoice;

import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.goldze.mvvmhabit.bus.RxBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** A share link for a file, my shares, and cancelling it, as FileBrowserFragment and SharedFileFragment do. */
@RunWith(RobolectricTestRunner.class)
public class FileShareTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The share with this id in my shares (SharedFileFragment's list), or null. */
    static HiShareRespBean<List<FileInfoBean>> myShare(String shareId) throws Exception {
        FileViewModel vm = new FileViewModel(RuntimeEnvironment.getApplication());
        vm.loadShareList();
        TestHost.awaitMain(() -> vm.liveData.shareList.getValue() != null);
        for (HiShareRespBean<List<FileInfoBean>> s : vm.liveData.shareList.getValue()) {
            if (shareId.equals(s.getBasic().getShare_id())) return s;
        }
        return null;
    }

    @Test
    public void aSharedFileGetsALinkIsListedInMySharesAndIsCancelled() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "plan.pdf").toPath(), "p".getBytes());
        FileInfoBean plan = new FileInfoBean();
        plan.setFid("/plan.pdf");
        plan.setName("plan.pdf");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());

        // showShareDialog's choice: no expiry, with a password
        files.createShareLink("info", "title", 2131231668, new ArrayList<>(Collections.singletonList(plan)),
                0, true, activity, false);
        TestHost.awaitMain(() -> files.liveData.shareResult.getValue() != null);
        HiShareRespBean<List<FileInfoBean>> made = files.liveData.shareResult.getValue().getShareResult();
        assertTrue(made.getUrl(), made.getUrl().startsWith("http"));
        assertEquals(4, made.getBasic().getPw().length());
        String shareId = made.getBasic().getShare_id();

        HiShareRespBean<List<FileInfoBean>> mine = myShare(shareId);
        assertNotNull(mine);
        assertEquals("plan.pdf", mine.getBasic().getContent().get(0).getName());

        // updateShareInfo marks the row, then confirmClearShare cancels it
        ShareBean share = new ShareBean();
        share.setShareId(shareId);
        plan.setShare(share);
        AtomicReference<FileChoice> posted = new AtomicReference<>();
        Disposable d = RxBus.getDefault().toObservable(FileChoice.class).subscribe(posted::set);
        files.addEnjoy(plan);
        TestHost.awaitMain(() -> posted.get() != null);
        d.dispose();
        assertNotNull(posted.get().getFile());

        assertNull(myShare(shareId));
    }
}

package com.obderix.jaldetra.viewModel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.TestHost;

/** Albums as the album tab (HiAlbumOfSelfFragment, AlbumTabFragment, PhotoAlbumListFragment) drives its view model. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListViewModelTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static HiPhotoAlbumListViewModel vm() {
        return new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
    }

    /** The album list the tab shows, by name (null when absent). */
    static HiPhotoAlbumListBean listed(String name) throws Exception {
        HiPhotoAlbumListViewModel vm = vm();
        vm.submitAlbumPageTask(false, false, -1);
        TestHost.awaitMain(() -> vm.uiEvents.albumPageLive.getValue() != null);
        for (HiPhotoAlbumListBean a : vm.uiEvents.albumPageLive.getValue().getItems()) {
            if (name.equals(a.getName())) return a;
        }
        return null;
    }

    /** The md5 of a photo as the device lists it. */
    static String photoMd5(String name) throws Exception {
        HomeViewModel home = new HomeViewModel(RuntimeEnvironment.getApplication());
        home.startLoading(null, false);
        TestHost.awaitMain(() -> home.liveData.sectionsData.getValue() != null);
        for (QMUISection<FileSectionHeader, FileInfoBean> s : home.liveData.sectionsData.getValue()) {
            for (int i = 0; i < s.getItemCount(); i++) {
                if (name.equals(s.getItemAt(i).getName())) return s.getItemAt(i).getMd5();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void anAlbumIsCreatedRenamedGivenAPhotoAndDeleted() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "sea.jpg").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});

        HiPhotoAlbumListViewModel tab = vm();
        tab.createAlbumWithType("Trip", false);
        TestHost.awaitMain(() -> tab.uiEvents.albumDetailLive.getValue() != null);
        long id = tab.uiEvents.albumDetailLive.getValue().getAlbumId();

        tab.renameAlbum(id, "Summer");
        TestHost.awaitMain(() -> tab.uiEvents.renameResultLive.getValue() != null);

        // PhotoAlbumListFragment: photos already on the device join by md5
        tab.addMd5sToAlbum(id, new ArrayList<>(Collections.singletonList(photoMd5("sea.jpg"))), null);
        TestHost.awaitMain(() -> tab.uiEvents.md5AddStatusLive.getValue() != null);
        assertEquals(String.valueOf(id), tab.uiEvents.md5AddStatusLive.getValue());

        HiPhotoAlbumListBean summer = listed("Summer");
        assertEquals(id, summer.getAlbumId());
        assertEquals(1, summer.getCount());
        assertNull(listed("Trip"));

        // the delete dialog's "move files only"
        tab.updateAlbumsInBatches(new ArrayList<>(Collections.singletonList(summer)), false);
        TestHost.awaitMain(() -> tab.uiEvents.updatedAlbumsLive.getValue() != null);
        assertNull(listed("Summer"));
    }
}

package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.MainFragment;
import app.filetask.AccountManager;
import app.model.CommandHolder;
import app.token.TokenStore;
import app.cloud.model.TransferFileInfo;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;

import jaldetra.api.FileRepository;
import me.goldze.mvvmhabit.bus.RxBus;
import transfer.TransferManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import server.DeviceStore;
import static testhost.TestHost.find;

import app.fileops.ui.HomeFilesTest;

import testhost.TestHost;

/** The photo tabs: an album of the albums tab opens its page, shows its photo as cover, and is still listed when the app comes back to the front; a timeline photo's "download" puts it on the phone, and its "add to album" puts it in the album tapped in the picker, also a family album's row there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class AlbumAndTimelineTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void anAlbumOfTheAlbumsTabOpensItsPage() throws Exception {
        TestHost.chooseDevice();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Harbour", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainFragment) main.getCurrentFragment()).binding.section1.performClick();
        View[] row = new View[1];
        TestHost.awaitMain(() -> (row[0] = albumRow(main, "Harbour")) != null);

        TestHost.tap(row[0].findViewById(R.id.iv_cover));
        AlbumDetailFragment page = (AlbumDetailFragment) main.getCurrentFragment();
        assertNotNull(page.getView());
        // the page's tool bar is on the screen: its back button returns to the albums tab
        TestHost.tap(page.binding.btnBack);
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void theAlbumsTabStillListsItsAlbumsWhenTheAppComesBack() throws Exception {
        TestHost.chooseDevice();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Quay", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        // the start's device check asks the albums tab to rebuild on its next resume (the disk's
        // status is not known yet, as when the app's process starts)
        AccountManager.getInstance().resetDiskStatus();
        boolean[] asked = new boolean[1];
        RxBus.getDefault().toObservable(CommandHolder.class).subscribe(c -> asked[0] = true);

        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainFragment) app.get().getCurrentFragment()).binding.section1.performClick();
        TestHost.awaitMain(() -> asked[0] && albumRow(app.get(), "Quay") != null);
        app.pause().stop().restart().start().resume();
        TestHost.awaitMain(() -> albumRow(app.get(), "Quay") != null);
    }

    /** A new album holding one photo on the device, and the app opened on its albums tab. */
    private static MainActivity albumsTabWithAPhotoAlbum(String album, String file, int seed) throws Exception {
        TestHost.chooseDevice();
        String md5 = PhotoPagesTest.photo(file, seed);
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType(album, false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        albums.addMd5sToAlbum(albums.uiEvents.albumDetailLive.getValue().getAlbumId(), new ArrayList<>(Collections.singletonList(md5)), null);
        TestHost.awaitMain(() -> albums.uiEvents.md5AddStatusLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(((MainFragment) main.getCurrentFragment()).binding.section1);
        return main;
    }

    @Test
    public void anAlbumsCoverOnTheAlbumsTabShowsItsPhoto() throws Exception {
        MainActivity main = albumsTabWithAPhotoAlbum("Cove", "cove.jpg", 31);
        View[] row = new View[1];
        TestHost.awaitMain(() -> (row[0] = albumRow(main, "Cove")) != null);
        ImageView cover = row[0].findViewById(R.id.item_img);
        // the photo, loaded at the list's 600-px size, not the placeholder
        TestHost.awaitMain(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 600);
    }

    @Test
    public void aDaysSelectBoxOnAnAlbumPageInSelectModeDoesNotCrashIt() throws Exception {
        MainActivity main = albumsTabWithAPhotoAlbum("Dune", "dune.jpg", 33);
        View[] row = new View[1];
        TestHost.awaitMain(() -> (row[0] = albumRow(main, "Dune")) != null);
        TestHost.tap(row[0].findViewById(R.id.iv_cover));
        AlbumDetailFragment page = (AlbumDetailFragment) main.getCurrentFragment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the page asks for its photos 150 ms after it opens
        TestHost.awaitMain(() -> !page.mediaSelectAdapter.isEmpty());

        // the page's menu, "select", then the select box of the photo's day
        TestHost.tap(page.binding.btnMenu);
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_list);
        HomeFilesTest.rowWhere(items, r -> hasText(r, main.getString(R.string.menu_item_select_title))).findViewById(R.id.lyt_item).performClick();
        View[] day = new View[1];
        TestHost.awaitMain(() -> (day[0] = HomeFilesTest.rowWhere(page.binding.sectionLayout.getRecyclerView(), r -> {
            View box = r.findViewById(R.id.image_header_select);
            return box != null && box.getVisibility() == View.VISIBLE;
        })) != null);
        TestHost.tap(day[0].findViewById(R.id.image_header_select));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() == page && page.getView() != null);
    }

    @Test
    public void aTimelinePhotoGoesIntoTheAlbumTappedInThePicker() throws Exception {
        TestHost.chooseDevice();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Pier", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        DeviceStore.Album pier = TestHost.server().store.albums.get(albums.uiEvents.albumDetailLive.getValue().getAlbumId());
        String md5 = PhotoPagesTest.photo("pier.jpg", 31);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // timeline: a long press's "select", then the select bar's "add to album"
        TestHost.tap(pickerRow(main, selectOnTimeline(main, md5), picker -> picker.albumRecyclerView, "Pier").findViewById(R.id.icon_layout));
        TestHost.awaitMain(() -> ((java.util.List<?>) TestHost.server().store.albumView(pier).get("homePicList")).contains(md5));
    }

    @Test
    public void aFamilyAlbumsRowInThePickerTakesTwoTimelinePhotos() throws Exception {
        TestHost.chooseDevice();
        TokenStore.getInstance().saveToken(TestHost.server().did, null); // a device token of the admin's own (not one an earlier test left)
        PhotoPagesTest.familyMember();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Kin walks", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        HiPhotoAlbumListBean walks = albums.uiEvents.albumDetailLive.getValue();
        // the admin shares it with the family, all members writing (the family dialog's default)
        albums.setAlbumEnjoyPermission(walks, null, 2);
        TestHost.awaitMain(() -> walks.getEnjoy() != null);
        String first = PhotoPagesTest.photo("walk-1.jpg", 41), second = PhotoPagesTest.photo("walk-2.jpg", 42);

        // the family member: two timeline photos, "add to album", the picker's family row
        PhotoPagesTest.signInAsFamilyMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhotoAllFragment timeline = selectOnTimeline(main, first);
        TestHost.tap(PhotoPagesTest.timelineCell(main, second));
        TestHost.tap(pickerRow(main, timeline, picker -> picker.selectedRecyclerView, "Kin walks").findViewById(R.id.icon_layout));
        DeviceStore.Album kept = TestHost.server().store.albums.get(walks.getAlbumId());
        TestHost.awaitMain(() -> ((java.util.List<?>) TestHost.server().store.albumView(kept).get("homePicList")).containsAll(java.util.List.of(first, second)));
        TokenStore.getInstance().saveToken(TestHost.server().did, null);
    }

    /** A long press on the timeline photo, then its menu's "select": the timeline, selecting. */
    static PhotoAllFragment selectOnTimeline(MainActivity main, String md5) throws Exception {
        PhotoPagesTest.menuItem(main, PhotoPagesTest.timelineCell(main, md5), R.string.photo_select);
        return find(main.getSupportFragmentManager().getFragments(), PhotoAllFragment.class);
    }

    /** The select bar's "add to album"; the album picker's row of that name in the given list. */
    static View pickerRow(MainActivity main, PhotoAllFragment timeline, java.util.function.Function<AlbumPickerFragment, RecyclerView> list, String name)
            throws InterruptedException {
        TestHost.tap(timeline.actionViews.get("addToAlbum"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the picker asks for the albums 100 ms after it opens
        AlbumPickerFragment[] picker = new AlbumPickerFragment[1];
        View[] row = new View[1];
        TestHost.awaitMain(() -> (picker[0] = find(main.getSupportFragmentManager().getFragments(), AlbumPickerFragment.class)) != null
                && list.apply(picker[0]) != null && (row[0] = HomeFilesTest.rowWhere(list.apply(picker[0]), r -> hasText(r, name))) != null);
        return row[0];
    }

    static View albumRow(MainActivity main, String name) {
        HiAlbumOfSelfFragment tab = find(main.getSupportFragmentManager().getFragments(), HiAlbumOfSelfFragment.class);
        return tab == null || !tab.isResumed() ? null : HomeFilesTest.rowWhere(tab.binding.recyclerView, r -> hasText(r, name));
    }

    @Test
    public void aTimelinePhotosDownloadPutsItOnThePhone() throws Exception {
        TestHost.chooseDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] data = {(byte) 0xff, (byte) 0xd8, 9, 8, 7, 6};
        File onDevice = new File(TestHost.root(), "lighthouse.jpg");
        Files.write(onDevice.toPath(), data);
        String md5 = DeviceStore.md5Of(onDevice);
        // the device list has stored the account's devices (DeviceListFragment's view model)
        DeviceViewModel devices = new DeviceViewModel(RuntimeEnvironment.getApplication());
        devices.fetchGroups();
        TestHost.awaitMain(() -> devices.liveData.groupListLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainFragment) main.getCurrentFragment()).binding.section3.performClick();
        View[] cell = new View[1];
        TestHost.awaitMain(() -> {
            PhotoAllFragment timeline = find(main.getSupportFragmentManager().getFragments(), PhotoAllFragment.class);
            return timeline != null && (cell[0] = HomeFilesTest.rowWhere(timeline.binding.stickySectionLayout.getRecyclerView(),
                    r -> r.findViewById(R.id.image_cover) != null && md5.equals(r.findViewById(R.id.image_cover).getTag(R.id.tag_second)))) != null;
        });

        cell[0].findViewById(R.id.image_cover).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.recycler_list);
        HomeFilesTest.rowWhere(items, r -> hasText(r, main.getString(R.string.photo_download)))
                .findViewById(R.id.lyt_item).performClick();
        // the main thread, where the app hears the photo's name from the photo list, is held until
        // the device has answered the download: the answer names the photo
        for (int i = 0; i < 1500 && !TransferManager.getInstance().hasDownloadTasks(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        TransferFileInfo task = TransferManager.getInstance().getDownloadTask(0);
        for (int i = 0; i < 500 && TextUtils.isEmpty(task.getServicePath()); i++) Thread.sleep(20);
        File saved = new File(FileRepository.getPhotoDir() + main.getString(R.string.app_name), "lighthouse.jpg");
        TestHost.awaitMain(() -> saved.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }
}

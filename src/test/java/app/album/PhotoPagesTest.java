package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.base.MainFragment;
import app.dialog.MemberSelectDialog;
import app.token.TokenStore;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.fragment.photo.HiFiPhotoShowListFragment;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.DeviceStore;
import static testhost.TestHost.find;

import app.fileops.ui.HomeFilesTest;

import testhost.TestHost;

/** The photo tabs against the stand-in's photos: the timeline, albums shared by others or with the family, the AI albums. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class PhotoPagesTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static <T extends View> T viewOf(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = viewOf(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the album tab's sub-tab at the index, where the tab segment draws it on the screen. */
    static void tapTab(MainFragment tabs, int index) {
        QMUITabSegment segment = viewOf(tabs.fragments.get(2).getView(), QMUITabSegment.class);
        // the segment holds a container whose children are the tab views, in tab order
        View tab = ((ViewGroup) viewOf(segment, QMUITabView.class).getParent()).getChildAt(index);
        TestHost.tap(tab);
    }

    /** A picture the viewer can decode (PNG: its pixel keeps the seed), put on the device. */
    static String photo(String name, int seed) throws Exception {
        File f = new File(TestHost.root(), name);
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, seed);
        ImageIO.write(image, "png", f);
        return DeviceStore.md5Of(f);
    }

    static MainFragment mainScreen(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (MainFragment) main.getCurrentFragment();
    }

    /** Taps the albums tab until it opens: MainFragment drops a tab's tap within 800 ms of its last (CallThrottle), as a phone does. */
    static MainFragment albumsTab(MainActivity main) throws InterruptedException {
        MainFragment tabs = mainScreen(main);
        TestHost.awaitMain(() -> {
            if (tabs.binding.pager.getCurrentItem() != 2) TestHost.tap(tabs.binding.section1);
            return tabs.binding.pager.getCurrentItem() == 2;
        });
        return tabs;
    }

    /** A long press on the view, then the item of the menu it opens that shows this text. */
    static void menuItem(MainActivity main, View pressed, int text) {
        pressed.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_list);
        HomeFilesTest.rowWhere(items, r -> AlbumAndTimelineTest.hasText(r, main.getString(text))).findViewById(R.id.lyt_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The timeline tab's cell of the photo or video with this md5, once listed. */
    static View timelineCell(MainActivity main, String md5) throws Exception {
        MainFragment tabs = mainScreen(main);
        tabs.binding.section3.performClick();
        PhotoAllFragment timeline = (PhotoAllFragment) tabs.fragments.get(1);
        View[] row = new View[1];
        TestHost.awaitMain(() -> (row[0] = HomeFilesTest.rowWhere(timeline.binding.stickySectionLayout.getRecyclerView(), r -> {
            View c = r.findViewById(R.id.image_cover);
            return c != null && md5.equals(c.getTag(R.id.tag_second));
        })) != null);
        return row[0].findViewById(R.id.image_cover);
    }

    @Test
    public void aTimelinePhotoOpensInThePhotoViewer() throws Exception {
        TestHost.chooseDevice();
        String md5 = photo("harbour.jpg", 11);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView cell = (ImageView) timelineCell(main, md5);
        // the cell shows the photo, loaded at the list's 600-px size (the placeholder is 96 px)
        TestHost.awaitMain(() -> cell.getDrawable().getIntrinsicWidth() == 600);
        TestHost.tap(cell);

        assertNull(shadowOf(main).getNextStartedActivity());
        HiFiPhotoShowListFragment viewer = find(main.getSupportFragmentManager().getFragments(), HiFiPhotoShowListFragment.class);
        assertEquals(md5, viewer.photos.get(viewer.startIndex).getMd5());
        // and the viewer's page shows its picture, 2 pixels wide (other bytes decode here to another size)
        PhotoShowFragment2[] page = new PhotoShowFragment2[1];
        TestHost.awaitMain(() -> (page[0] = find(viewer.getChildFragmentManager().getFragments(), PhotoShowFragment2.class)) != null
                && page[0].binding.scaleImageView.getSWidth() == 2 && page[0].binding.nameText.length() > 0);
        // with its details, its box still shows whole at the height the page gave it
        TestHost.layOutAsPhone(page[0].binding.scaleImageView);
        Rect shown = new Rect();
        page[0].binding.scaleImageView.getGlobalVisibleRect(shown);
        assertEquals(page[0].binding.scaleImageView.getLayoutParams().height, shown.height());
    }

    /** Opens the device's photo from the timeline; the viewer's page once its picture, so many pixels wide, is in. */
    static PhotoShowFragment2 inViewer(File photo, int width) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.tap(timelineCell(main, DeviceStore.md5Of(photo)));
        HiFiPhotoShowListFragment viewer = find(main.getSupportFragmentManager().getFragments(), HiFiPhotoShowListFragment.class);
        PhotoShowFragment2[] page = new PhotoShowFragment2[1];
        TestHost.awaitMain(() -> (page[0] = find(viewer.getChildFragmentManager().getFragments(), PhotoShowFragment2.class)) != null
                && page[0].binding.scaleImageView.getSWidth() == width);
        return page[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's decoders: the large-image view's region decoder takes no GIF
    public void aDownloadedGifShowsInThePhotoViewWhenTheLargeViewCannotDecodeIt() throws Exception {
        TestHost.chooseDevice();
        File gif = new File(TestHost.root(), "kite.gif");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) image.setRGB(x, x % 30, 0xff0000 + x * 997); // over 100 bytes: the download reads a shorter body as a status
        ImageIO.write(image, "gif", gif);
        PhotoShowFragment2[] page = {inViewer(gif, 40)};
        TestHost.tap(page[0].binding.downloadText);

        // the downloaded file falls back to the photo view, which shows the GIF, 40 pixels wide, not the placeholder
        TestHost.awaitMain(() -> page[0].binding.photoView.isShown());
        TestHost.awaitMain(() -> page[0].binding.photoView.getDrawable().getIntrinsicWidth() == 40);
    }

    @Test
    public void aTimelineVideoPlaysItsBytes() throws Exception {
        TestHost.chooseDevice();
        File clip = new File(TestHost.root(), "harbour-waves.mp4");
        byte[] data = {0, 0, 0, 8, 'f', 'r', 'e', 'e', 5, 6, 7};
        Files.write(clip.toPath(), data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.tap(timelineCell(main, DeviceStore.md5Of(clip)));

        Intent play = shadowOf(main).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        try (InputStream in = new URL(shadowOf(player.binding.videoView).getVideoPath()).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }

    @Test
    public void albumsSharedByOthersAreListed() throws Exception {
        TestHost.chooseDevice();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Lake week", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        String albumId = String.valueOf(albums.uiEvents.albumDetailLive.getValue().getAlbumId());
        albums.addMd5sToAlbum(albums.uiEvents.albumDetailLive.getValue().getAlbumId(), new ArrayList<>(Collections.singletonList(photo("lake.jpg", 31))), null);
        TestHost.awaitMain(() -> albums.uiEvents.md5AddStatusLive.getValue() != null);
        // another account shares its album with this one (only one account signs in here)
        TestHost.server().accounts.byPhone.put("13900000002", new Accounts.Account("20002", "13900000002", "pw", "Lake owner"));
        TestHost.server().store.shareFrom("20002", "ONLY_READ_ALBUM", Collections.singletonList(albumId),
                TestHost.server().uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment tabs = mainScreen(main);
        tabs.binding.section1.performClick();
        tapTab(tabs, 1);
        ShareAlbumFragment[] shared = new ShareAlbumFragment[1];
        List<HiShareRespBean<List<HiPhotoAlbumListBean>>> lake = new ArrayList<>();
        TestHost.awaitMain(() -> {
            shared[0] = find(main.getSupportFragmentManager().getFragments(), ShareAlbumFragment.class);
            if (shared[0] == null || shared[0].getView() == null) return false;
            for (HiShareRespBean<List<HiPhotoAlbumListBean>> share : shared[0].shareAdapter.getData()) {
                if ("Lake week".equals(share.getBasic().getContent().get(0).getName())) return lake.add(share);
            }
            return false;
        });
        assertEquals("Lake owner", lake.get(0).getBasic().getOwner().getNickname());
        // its cover shows the photo, loaded at the list's 600-px size, not the placeholder
        View row = HomeFilesTest.rowWhere(shared[0].binding.recyclerSecond, r -> AlbumAndTimelineTest.hasText(r, "Lake week"));
        ImageView cover = row.findViewById(R.id.item_img);
        TestHost.awaitMain(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 600);
    }

    @Test
    public void aiPeopleAndThingAlbumsAreListedAndOpen() throws Exception {
        TestHost.chooseDevice();
        String mum = photo("mum-garden.jpg", 21);
        photo("dog-park.jpg", 22);
        TestHost.server().store.ai.addFace("Mum", "/mum-garden.jpg");
        TestHost.server().store.ai.addTag("Park", "/dog-park.jpg", "/mum-garden.jpg");
        // the device list has stored the device with its features (smart albums: bit 0)
        DeviceViewModel devices = new DeviceViewModel(RuntimeEnvironment.getApplication());
        devices.refreshFromServer();
        TestHost.awaitMain(() -> devices.liveData.boundDeviceLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment tabs = mainScreen(main);
        tabs.binding.section1.performClick();
        tapTab(tabs, 2);
        AlbumAiFragment[] ai = new AlbumAiFragment[1];
        TestHost.awaitMain(() -> (ai[0] = find(main.getSupportFragmentManager().getFragments(), AlbumAiFragment.class)) != null
                && ai[0].ownedAdapter != null && ai[0].ownedAdapter.getData().size() > 0
                && ai[0].sharedAdapter.getData().size() > 0
                // the progress card hides once the state (asked apart from the lists) says all is analysed
                && ai[0].binding.uploadLayout.getVisibility() != View.VISIBLE);
        assertEquals("Mum", ai[0].ownedAdapter.getData().get(0).getName());
        assertEquals("Park", ai[0].sharedAdapter.getData().get(0).getName());

        // a person's album opens on its page, which lists its photos
        TestHost.tap(HomeFilesTest.rowWhere(ai[0].binding.fileList, r -> true).findViewById(R.id.file_checkbox_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the page asks for them 150 ms after it opens
        PhotoAlbumDetailFragment2[] album = new PhotoAlbumDetailFragment2[1];
        List<String> md5s = new ArrayList<>();
        TestHost.awaitMain(() -> {
            album[0] = find(main.getSupportFragmentManager().getFragments(), PhotoAlbumDetailFragment2.class);
            if (album[0] == null || !album[0].isResumed()) return false;
            md5s.clear();
            for (int i = 0; i < album[0].mediaAdapter.getItemCount(); i++) {
                ObdeRixPhotoBean p = album[0].mediaAdapter.getSectionItem(i);
                if (p != null) md5s.add(p.getMd5());
            }
            return !md5s.isEmpty();
        });
        assertEquals(Collections.singletonList(mum), md5s);
        // its one page held the whole album, so the page asks for no more
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, album[0].viewModel.pageIndex);
    }

    static final String KIN = "13900000035";

    /** A second account in the device's family group (as GroupMembersTest's invite leaves it); its uid. */
    public static String familyMember() {
        Accounts accounts = TestHost.server().accounts;
        accounts.byPhone.putIfAbsent(KIN, new Accounts.Account("20035", KIN, "kin12345", "Kin"));
        accounts.members.putIfAbsent("20035", System.currentTimeMillis());
        return "20035";
    }

    /** Signs in as the family member and chooses the device, as TestHost.chooseDevice does for the admin; the app then asks the device for a token of its own. */
    public static void signInAsFamilyMember() {
        TestHost.forgetTaps(); // the family member's phone: none of the admin's taps
        Map<String, Object> params = new HashMap<>();
        params.put("username", KIN);
        params.put("password", "kin12345");
        LoginRespBean info = (LoginRespBean) AccountApi.getInstance().login(params).blockingFirst().getData();
        AppSettings.setUserPhone(KIN);
        AppSettings.setUserId(info.getUid());
        AppSettings.setUserToken(info.getToken());
        DeviceRepository.getInstance().saveCurrentDevice(TestHost.server().did);
        TokenStore.getInstance().saveToken(TestHost.server().did, null);
    }

    @Test
    public void anAlbumSharedWithAFamilyMemberIsInTheirFamilySectionAndItsDialogKeepsTheMember() throws Exception {
        TestHost.chooseDevice();
        TokenStore.getInstance().saveToken(TestHost.server().did, null); // a device token of the admin's own (not one an earlier test left)
        String kin = familyMember();
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Kin days", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        albums.addMd5sToAlbum(albums.uiEvents.albumDetailLive.getValue().getAlbumId(), new ArrayList<>(Collections.singletonList(photo("kin.jpg", 35))), null);
        TestHost.awaitMain(() -> albums.uiEvents.md5AddStatusLive.getValue() != null);

        // the admin: the album's menu, "family share", chosen members: Kin, with write permission (the default)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        albumsTab(main);
        View[] row = new View[1];
        TestHost.awaitMain(() -> (row[0] = AlbumAndTimelineTest.albumRow(main, "Kin days")) != null);
        // its menu's info: the dialog's cover shows the album's photo, not the loading placeholder
        menuItem(main, row[0].findViewById(R.id.iv_cover), R.string.file_info);
        Dialog info = ShadowDialog.getLatestDialog();
        ImageView infoCover = info.findViewById(R.id.avatar_image);
        TestHost.awaitMain(() -> infoCover.getDrawable() != null && shadowOf(infoCover.getDrawable()).getCreatedFromResId() != R.drawable.common_item_loading);
        info.dismiss();
        menuItem(main, row[0].findViewById(R.id.iv_cover), R.string.str_family_share);
        MemberSelectDialog dialog = (MemberSelectDialog) ShadowDialog.getLatestDialog();
        TestHost.tap(dialog.binding.secondRowLayout);
        View[] member = new View[1];
        TestHost.awaitMain(() -> (member[0] = HomeFilesTest.rowWhere(dialog.binding.recyclerView, r -> AlbumAndTimelineTest.hasText(r, "Kin"))) != null);
        TestHost.tap(member[0].findViewById(R.id.itemSelectedIcon));
        TestHost.tap(dialog.binding.footerText);
        TestHost.awaitMain(() -> main.getString(R.string.create_enjoy_success).equals(ShadowToast.getTextOfLatestToast()));

        // opened again after the albums are listed anew, the family dialog shows Kin chosen
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        albumsTab(again);
        TestHost.awaitMain(() -> (row[0] = AlbumAndTimelineTest.albumRow(again, "Kin days")) != null);
        TestHost.tap(row[0].findViewById(R.id.btn_more));
        MemberSelectDialog reopened = (MemberSelectDialog) ShadowDialog.getLatestDialog();
        TestHost.awaitMain(() -> reopened.members != null && !reopened.members.isEmpty());
        assertTrue(reopened.binding.secondRowLayout.isSelected());
        assertTrue(reopened.members.stream().anyMatch(m -> kin.equals(m.getUid()) && m.isSelected()));

        // signed in as Kin: the shared albums tab lists it in its family section, its cover showing the photo
        signInAsFamilyMember();
        MainActivity kins = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTab(albumsTab(kins), 1);
        TestHost.awaitMain(() -> {
            ShareAlbumFragment shared = find(kins.getSupportFragmentManager().getFragments(), ShareAlbumFragment.class);
            return shared != null && shared.getView() != null
                    && (row[0] = HomeFilesTest.rowWhere(shared.binding.recyclerFirst, r -> AlbumAndTimelineTest.hasText(r, "Kin days"))) != null;
        });
        ImageView cover = row[0].findViewById(R.id.image_cover);
        TestHost.awaitMain(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 600);
        TokenStore.getInstance().saveToken(TestHost.server().did, null);
    }

    @Test
    // 1080 px wide, as TestHost lays the window out (w411dp is 1078 px in Robolectric's own layout): the view keeps one
    // size from ready to drawn, as on a phone (a change of size once ready centres the picture again)
    @Config(qualifiers = "w360dp-h640dp-480dpi")
    public void aSmallTimelinePhotoShowsWholeAndCentredInTheViewer() throws Exception {
        TestHost.chooseDevice();
        File f = new File(TestHost.root(), "stamp.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        PhotoShowFragment2[] page = {inViewer(f, 64)};
        // drawn until its picture is loaded and the view ready, then drawn as the screen shows it
        HiSubsamplingScaleImageView view = page[0].binding.scaleImageView;
        TestHost.awaitMain(() -> TestHost.drawn(view) != null && view.isReady());
        TestHost.drawn(view);
        // fitted to the view's width, from side to side, with as much room above as below
        PointF topLeft = view.sourceToViewCoord(0, 0), bottomRight = view.sourceToViewCoord(64, 48);
        assertEquals(0, topLeft.x, 1);
        assertEquals(view.getWidth(), bottomRight.x, 1);
        assertEquals(view.getHeight() - bottomRight.y, topLeft.y, 1);
    }
}

package app.fileops.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.base.HomeFragment;
import app.base.MainFragment;
import app.dialog.FileDetailDialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.SaveToActivity;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jaldetra.api.FileRepository;
import server.DeviceStore;
import server.StandInServer;
import transfer.TransferManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static testhost.TestHost.find;

import testhost.TestHost;

/** A file's menu on the files tab: a download tap fetches it once; its details show on an opaque sheet and close; after a copy into a subfolder, or an upload into one of files shared from another app, the folder chooser closes; an export sends the type chosen in it, and by time puts each photo in its day's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class FileActionsOnceTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The row showing the name, or null. */
    static View rowOf(RecyclerView list, String name) {
        return HomeFilesTest.rowWhere(list, row -> {
            List<String> t = new ArrayList<>();
            HomeFilesTest.texts(row, t);
            return t.contains(name);
        });
    }

    /** The files tab, once it lists the named file. */
    static HomeFragment filesTab(MainActivity main, String name) throws Exception {
        HomeFilesTest.showFilesTab(main);
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> (home[0] = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)) != null
                && rowOf(home[0].binding.sectionLayout.getRecyclerView(), name) != null);
        return home[0];
    }

    /** Long-presses the file's row and taps the menu entry with this text. */
    static void menu(MainActivity main, HomeFragment home, String name, int entry) {
        rowOf(home.binding.sectionLayout.getRecyclerView(), name).findViewById(R.id.container).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = rowOf(HomeFilesTest.listIn(popup.getContentView()), main.getString(entry));
        item.findViewById(R.id.lyt_item).performClick();
    }

    /** The folder chooser's page, once it lists the device's folders. */
    static FileMoveFragment chooserPage(MainActivity main) throws Exception {
        FileMoveFragment[] page = new FileMoveFragment[1];
        TestHost.awaitMain(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), FileMoveFragment.class)) != null
                && page[0].isResumed() && rowOf(page[0].binding.recycler, "Shelf") != null);
        return page[0];
    }

    /** On the chooser's top page, opens Shelf and confirms there. */
    static void chooseShelf(MainActivity main) throws Exception {
        FileMoveFragment top = chooserPage(main);
        TestHost.tap(rowOf(top.binding.recycler, "Shelf").findViewById(R.id.view_7f09044c));
        FileMoveFragment[] page = new FileMoveFragment[1];
        TestHost.awaitMain(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), FileMoveFragment.class)) != top
                && page[0] != null && page[0].isResumed());
        TestHost.tap(page[0].binding.subtitle);
    }

    @Test
    public void aDownloadTapFetchesTheFileOnce() throws Exception {
        TestHost.chooseDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Files.write(new File(TestHost.root(), "memo.txt").toPath(), "call the plumber".getBytes());
        DeviceViewModel devices = new DeviceViewModel(RuntimeEnvironment.getApplication());
        devices.fetchGroups();
        TestHost.awaitMain(() -> devices.liveData.groupListLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, "memo.txt");
        menu(main, home, "memo.txt", R.string.popup_download_phone_tilte);

        File got = new File(FileRepository.getDocDir(), "memo.txt");
        TestHost.awaitMain(() -> got.length() == 16 && !TransferManager.getInstance().hasDownloadTasks());
        assertFalse(new File(FileRepository.getDocDir(), "memo(1).txt").exists());
    }

    @Test
    public void theDetailsShowOnAnOpaqueSheetAndClose() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "list.txt").toPath(), "eggs".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu(main, filesTab(main, "list.txt"), "list.txt", R.string.file_info_title);
        shadowOf(Looper.getMainLooper()).idle();

        FileDetailDialog details = (FileDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("list.txt", details.binding.nameText.getText().toString());
        // its window is see-through: the sheet's own background hides the tab bar behind the header
        assertEquals(PixelFormat.OPAQUE, details.binding.getRoot().getBackground().getOpacity());
        TestHost.tap(details.binding.closeButton);
        assertFalse(details.isShowing());
    }

    @Test
    public void theFolderChooserClosesAfterACopy() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "recipe.txt").toPath(), "flour".getBytes());
        File shelf = new File(TestHost.root(), "Shelf");
        shelf.mkdirs();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, "recipe.txt");
        menu(main, home, "recipe.txt", R.string.basefile_tab_copy);

        // the chooser opens on the device's top folder; paste in Shelf there
        chooseShelf(main);
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof MainFragment);
        assertTrue(new File(shelf, "recipe.txt").exists());
    }

    @Test
    public void aChooserPageForTheTopFolderMovesTheChosenFile() throws Exception {
        TestHost.chooseDevice();
        File shelf = new File(TestHost.root(), "Shelf");
        shelf.mkdirs();
        Files.write(new File(shelf, "jar.txt").toPath(), "jam".getBytes());

        // the factory's page for the top folder (no target folder)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startFragment(FileMoveFragment.newMoveInstance(null, new ArrayList<>(Collections.singletonList("/Shelf/jar.txt")), "/Shelf", "move", false));
        TestHost.tap(chooserPage(main).binding.subtitle);
        TestHost.awaitMain(() -> new File(TestHost.root(), "jar.txt").exists());
        assertFalse(new File(shelf, "jar.txt").exists());
    }

    @Test
    public void theFolderChooserClosesAfterAnUploadFromAnotherApp() throws Exception {
        TestHost.chooseDevice();
        File shelf = new File(TestHost.root(), "Shelf");
        shelf.mkdirs();
        File phone = new File(Files.createTempDirectory("phone").toFile(), "ticket.txt");
        Files.write(phone.toPath(), "row 12".getBytes());

        // another app shares the file; "save to a folder" opens the app on the folder chooser
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(phone));
        SaveToActivity share = Robolectric.buildActivity(SaveToActivity.class, send).setup().get();
        TestHost.tap(share.binding.buttonTwo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        chooseShelf(main);
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof MainFragment && new File(shelf, "ticket.txt").length() == 6);
    }

    @Test
    public void aFileSharedAsAPlainPathIsTaken() throws Exception {
        TestHost.chooseDevice();
        File phone = new File(Files.createTempDirectory("phone").toFile(), "note.txt");
        Files.write(phone.toPath(), "milk".getBytes());

        // some apps share a bare path, a Uri with no scheme
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(phone.getPath()));
        SaveToActivity share = Robolectric.buildActivity(SaveToActivity.class, send).setup().get();
        assertEquals(1, SaveToActivity.getSelectedFiles(share).size());
    }

    @Test
    public void theSecondExportTypeChosenInTheFolderChooserIsSentAndPutsEachPhotoInItsDaysFolder() throws Exception {
        TestHost.chooseDevice();
        // an album with a photo of 5 March 2024 (noon in the timeline's zone, GMT+8)
        File photo = new File(TestHost.root(), "dune.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 4, 5, 6, 7});
        photo.setLastModified(1709611200000L);
        HiPhotoAlbumListViewModel albums = new HiPhotoAlbumListViewModel(RuntimeEnvironment.getApplication());
        albums.createAlbumWithType("Dunes", false);
        TestHost.awaitMain(() -> albums.uiEvents.albumDetailLive.getValue() != null);
        long albumId = albums.uiEvents.albumDetailLive.getValue().getAlbumId();
        albums.addMd5sToAlbum(albumId, new ArrayList<>(Collections.singletonList(DeviceStore.md5Of(photo))), null);
        TestHost.awaitMain(() -> albums.uiEvents.md5AddStatusLive.getValue() != null);
        StandInServer server = TestHost.server();
        StandInServer.Route export = server.routes.get("POST /v3/album/export");
        List<JsonObject> sent = new ArrayList<>();
        server.routes.put("POST /v3/album/export", r -> {
            sent.add(r.body);
            return export.handle(r);
        });
        try {
            // as an album's export opens the chooser (BasePhotoFragment.exportAlbums)
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Bundle args = new Bundle();
            args.putLongArray("albumids_array", new long[] {albumId});
            args.putString("operatType", "export");
            main.startFragment(ContainerFragment.newInstance(FileMoveFragment.class, args));
            FileMoveFragment[] page = new FileMoveFragment[1];
            TestHost.awaitMain(() -> (page[0] = find(main.getSupportFragmentManager().getFragments(), FileMoveFragment.class)) != null
                    && page[0].isResumed());

            TestHost.tap(page[0].binding.radioGroup.findViewById(R.id.radio_vip_friendtype));
            TestHost.tap(page[0].binding.subtitle);
            TestHost.awaitMain(() -> !sent.isEmpty());
            assertEquals(1, sent.get(0).get("exportType").getAsInt());
            TestHost.awaitMain(() -> new File(TestHost.root(), "Dunes/2024-03-05/dune.jpg").isFile());
        } finally {
            server.routes.put("POST /v3/album/export", export);
        }
    }
}

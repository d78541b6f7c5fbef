package app.fileops.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.PhotoPagesTest;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.ShareSettingsDialog;
import app.frp.download.MyEnjoyStateFragment;
import app.frp.download.MyShareStateFragment;
import app.frp.download.SharedFileFragment;
import app.model.FileChoice;
import app.model.FileShareStatus;
import app.token.TokenStore;
import app.util.ClipboardUtil;

import com.google.gson.Gson;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jaldetra.api.FileRepository;

import me.goldze.mvvmhabit.bus.RxBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.DeviceStore;
import testhost.TestHost;

/** Shares on their screens: my shares, a shared folder's share settings, a copied link and opening it again, a received share saved to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class FileShareScreensTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The stand-in's folder is shared by every test of this class loader: take these tests' files away again. */
    @After
    public void removeTheFiles() {
        for (String name : new String[] {"memo17.txt", "notes17.txt", "Trips17", "Lent22", "gift22.txt", "kin22.txt", "own22.txt", "Recipes39", "Garden39"}) DeviceStore.deleteTree(new File(TestHost.root(), name));
    }

    /** Shares a file or folder of the device as the share dialog's choice does (no expiry, with a password). */
    static HiShareRespBean<List<FileInfoBean>> share(String name) throws InterruptedException {
        FileInfoBean bean = new FileInfoBean();
        bean.setFid("/" + name);
        bean.setName(name);
        FileViewModel files = new FileViewModel(RuntimeEnvironment.getApplication());
        files.createShareLink("info", "title", 2131231668, new ArrayList<>(Collections.singletonList(bean)), 0, true,
                Robolectric.buildActivity(Activity.class).setup().get(), false);
        TestHost.awaitMain(() -> files.liveData.shareResult.getValue() != null);
        return files.liveData.shareResult.getValue().getShareResult();
    }

    /** The view whose text is this, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The item of a menu's list with this text. */
    static View item(View menu, String text) {
        View row = HomeFilesTest.rowWhere(HomeFilesTest.listIn(menu), r -> withText(r, text) != null);
        if (row != null) return row;
        throw new AssertionError(text + " not in the menu");
    }

    /** The row showing this text, scrolled into view. */
    static View rowWith(RecyclerView list, String text) {
        View row = HomeFilesTest.rowWhere(list, r -> withText(r, text) != null);
        if (row != null) return row;
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void mySharesListsTheSharedFiles() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "memo17.txt").toPath(), "m".getBytes());
        share("memo17.txt");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the Me tab's "my shares" page; its album tab, then its file tab, tapped where a phone shows them
        MyShareStateFragment page = new MyShareStateFragment();
        main.startFragment(page);
        TestHost.awaitMain(() -> page.binding != null && page.sharedFragment != null);
        TestHost.tap(page.binding.leftLayout);
        TestHost.awaitMain(() -> page.otherFragment != null && page.otherFragment.isVisible() && !page.sharedFragment.isVisible());
        TestHost.tap(page.binding.rightLayout);
        SharedFileFragment mine = page.sharedFragment;
        TestHost.awaitMain(() -> mine.isVisible() && mine.binding != null && HomeFilesTest.rows(mine.binding.recyclerView).contains("memo17.txt"));
    }

    @Test
    public void theFamilyAccessPageListsTheFilesGivenFamilyAccess() throws Exception {
        TestHost.chooseDevice();
        // given family access on the device: kin22.txt by another account (all members), own22.txt by the admin
        for (String[] f : new String[][] {{"kin22.txt", PhotoPagesTest.familyMember()}, {"own22.txt", TestHost.server().adminUid}}) {
            Files.write(new File(TestHost.root(), f[0]).toPath(), "k".getBytes());
            TestHost.server().store.enjoys.put("/" + f[0], new Gson().fromJson("{by: '" + f[1] + "', basicPermission: 2}", DeviceStore.Enjoy.class));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the Me tab's family access page; its album tab, then its file tab, tapped where a phone shows them
        MyEnjoyStateFragment page = new MyEnjoyStateFragment();
        main.startFragment(page);
        TestHost.awaitMain(() -> page.binding != null && page.firstTabFragment != null);
        TestHost.tap(page.binding.tabSecond);
        TestHost.awaitMain(() -> page.secondTabFragment != null && page.secondTabFragment.isVisible() && !page.firstTabFragment.isVisible());
        TestHost.tap(page.binding.tabFirst);
        SharedFileFragment files = page.firstTabFragment;
        TestHost.awaitMain(() -> files.isVisible() && files.binding != null && HomeFilesTest.rows(files.binding.recyclerView).contains("kin22.txt"));
        assertFalse(HomeFilesTest.rows(files.binding.recyclerView).contains("own22.txt"));
    }

    @Test
    public void aSharedFolderOffersShareSettingsWhereItsSharingIsStopped() throws Exception {
        TestHost.chooseDevice();
        new File(TestHost.root(), "Trips17").mkdir();
        String shareId = share("Trips17").getBasic().getShare_id();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = DeviceFileBytesTest.filesTab(main, "Trips17");

        rowWith(list, "Trips17").findViewById(R.id.container).performLongClick();
        TestHost.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        item(menu.getContentView(), main.getString(R.string.share_setting)).findViewById(R.id.lyt_item).performClick();
        ShareSettingsDialog settings = (ShareSettingsDialog) ShadowDialog.getLatestDialog();
        // the share's end is read as epoch milliseconds, -1 for none: a live share is not expired
        TestHost.awaitMain(() -> !settings.isShareExpired());
        settings.binding.secondaryButton.performClick();
        ListDialog stop = (ListDialog) ShadowDialog.getLatestDialog();

        AtomicReference<FileChoice> stopped = new AtomicReference<>();
        Disposable d = RxBus.getDefault().toObservable(FileChoice.class).subscribe(stopped::set);
        item(stop.binding.getRoot(), main.getString(R.string.share_stop_all)).findViewById(R.id.item_container).performClick();
        TestHost.awaitMain(() -> stopped.get() != null);
        d.dispose();
        assertFalse(myShareIds().contains(shareId));
    }

    /** The ids in my shares, as FileViewModel lists them. */
    static List<String> myShareIds() throws InterruptedException {
        FileViewModel vm = new FileViewModel(RuntimeEnvironment.getApplication());
        vm.loadShareList();
        TestHost.awaitMain(() -> vm.liveData.shareList.getValue() != null);
        List<String> ids = new ArrayList<>();
        for (HiShareRespBean<List<FileInfoBean>> s : vm.liveData.shareList.getValue()) ids.add(s.getBasic().getShare_id());
        return ids;
    }

    @Test
    public void aCopiedLinkCarriesLinkAndPasswordAndOpensTheShare() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "notes17.txt").toPath(), "n".getBytes());
        HiShareRespBean<List<FileInfoBean>> made = share("notes17.txt");

        // the share dialog's "copy link"
        Dialog how = ShadowDialog.getLatestDialog();
        withText(how.getWindow().getDecorView(), how.getContext().getString(R.string.txt_copy_link)).performClick();
        String copied = ClipboardUtil.getClipText(RuntimeEnvironment.getApplication());
        assertTrue(copied, copied.startsWith("【云存宝】") && copied.contains(made.getUrl()) && copied.contains(made.getBasic().getPw()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the copied text, as MainActivity's copy dialog opens it: it asks for the password
        AtomicReference<FileShareStatus> opened = new AtomicReference<>();
        Disposable d = RxBus.getDefault().toObservable(FileShareStatus.class).subscribe(opened::set);
        MainActivity.getMainViewModel(main).openShareLink(copied, null);
        TestHost.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof dialog.TextInputDialog);
        Dialog password = ShadowDialog.getLatestDialog();
        TestHost.editIn(password.getWindow().getDecorView()).setText(made.getBasic().getPw());
        withText(password.getWindow().getDecorView(), main.getString(R.string.confirm)).performClick();
        TestHost.awaitMain(() -> opened.get() != null);
        d.dispose();
        assertEquals("notes17.txt", opened.get().getResult().getBasic().getContent().get(0).getName());
    }

    @Test
    public void aShareFromAnotherAccountIsSavedToTheDeviceAndTheTasksPageNamesEachOperation() throws Exception {
        String did = TestHost.chooseDevice();
        new File(TestHost.root(), "Lent22").mkdir();
        Files.write(new File(TestHost.root(), "Lent22/gift22.txt").toPath(), "g".getBytes());
        // another account shares its file with this one (only one account signs in here)
        TestHost.server().store.shareFrom("20002", "ONLY_READ_DIR", List.of("/Lent22/gift22.txt"), TestHost.server().uid);
        FileRepository.getInstance().copy(did, Map.of("src", List.of("/Lent22/gift22.txt"), "dest", "/Lent22")).blockingFirst();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = DeviceFileBytesTest.filesTab(main, "gift22.txt");

        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rowWith(list, "gift22.txt").findViewById(R.id.container).performLongClick();
        TestHost.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        item(menu.getContentView(), main.getString(R.string.save_to_gallery)).findViewById(R.id.lyt_item).performClick();
        File saved = new File(TestHost.root(), "gift22.txt");
        TestHost.awaitMain(saved::exists);
        assertEquals("g", new String(Files.readAllBytes(saved.toPath())));

        AsyncTaskFragment tasks = new AsyncTaskFragment();
        main.startFragment(tasks);
        TestHost.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the page asks for them 150 ms after it opens
            List<String> rows = tasks.binding == null ? List.of() : HomeFilesTest.rows(tasks.binding.recyclerView);
            // each row labelled by its operation, and done (one item each)
            return rows.contains(main.getString(R.string.backup_to_local)) && rows.contains(main.getString(R.string.operation_copy))
                    && rows.contains(main.getString(R.string.task_finish_num, 1));
        });
    }

    @Test
    public void aFolderSharedWithOneFamilyMemberIsInTheirFamilySectionAndOpensOnItsFiles() throws Exception {
        TestHost.chooseDevice();
        TokenStore.getInstance().saveToken(TestHost.server().did, null); // a device token of the admin's own (not one an earlier test left)
        PhotoPagesTest.familyMember();
        TestHost.server().accounts.byPhone.putIfAbsent("13900000039", new Accounts.Account("20039", "13900000039", "pw", "Gardener"));
        TestHost.server().accounts.members.putIfAbsent("20039", System.currentTimeMillis());
        new File(TestHost.root(), "Garden39").mkdir();
        new File(TestHost.root(), "Recipes39").mkdir();
        Files.write(new File(TestHost.root(), "Recipes39/soup39.txt").toPath(), "s".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = DeviceFileBytesTest.filesTab(main, "Recipes39");

        // the admin: each folder's long press, "family share", chosen members: one member each
        for (String[] share : new String[][] {{"Recipes39", "Kin"}, {"Garden39", "Gardener"}}) {
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            rowWith(list, share[0]).findViewById(R.id.container).performLongClick();
            TestHost.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
            item(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.basefile_tab_group)).findViewById(R.id.lyt_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MemberSelectDialog dialog = (MemberSelectDialog) ShadowDialog.getLatestDialog();
            TestHost.tap(dialog.binding.secondRowLayout);
            View[] member = new View[1];
            TestHost.awaitMain(() -> (member[0] = HomeFilesTest.rowWhere(dialog.binding.recyclerView, r -> withText(r, share[1]) != null)) != null);
            TestHost.tap(member[0].findViewById(R.id.itemSelectedIcon));
            ShadowToast.reset();
            TestHost.tap(dialog.binding.footerText);
            TestHost.awaitMain(() -> main.getString(R.string.enjoy_success).equals(ShadowToast.getTextOfLatestToast()));
        }

        // signed in as Kin: the family section holds the one folder shared with Kin, which opens on its files
        PhotoPagesTest.signInAsFamilyMember();
        MainActivity kins = Robolectric.buildActivity(MainActivity.class).setup().get();
        String family = kins.getString(R.string.format_section_group, 1);
        RecyclerView tab = DeviceFileBytesTest.filesTab(kins, family);
        List<String> rows = HomeFilesTest.rows(tab);
        assertEquals("Recipes39", rows.get(rows.indexOf(family) + 1));
        TestHost.tap(rowWith(tab, "Recipes39").findViewById(R.id.container));
        FileListFragment[] page = new FileListFragment[1];
        TestHost.awaitMain(() -> (page[0] = TestHost.find(kins.getSupportFragmentManager().getFragments(), FileListFragment.class)) != null
                && HomeFilesTest.rows(page[0].binding.itemList).contains("soup39.txt"));
        TokenStore.getInstance().saveToken(TestHost.server().did, null);
    }
}

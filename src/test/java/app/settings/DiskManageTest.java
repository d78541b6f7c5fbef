package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import app.base.MainFragment;
import app.dialog.ConfirmDialog;
import app.filetask.AccountManager;
import app.dialog.InputDialog2;
import app.zenmevo.HardDiskFormatFragment;
import app.zenmevo.HardDiskRaidFormattingFragment;
import app.zenmevo.HardDiskRaidFragment;

import com.obderix.jaldetra.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import testhost.TestHost;

/** Disk management of the Me tab: a new disk's format dialog leads to its format page (and back), or to creating a disk space on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class DiskManageTest {

    /** The stand-in's disk in the given state; the main screen opened on it as the device list opens it. */
    static MainActivity openWithDisk(int status) {
        TestHost.chooseDevice();
        TestHost.server().store.disk.status = status;
        AccountManager.getInstance().reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ConfirmDialog shownConfirm() {
        return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (ConfirmDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** The format page, from the new disk's dialog, once it offers to format. */
    static HardDiskFormatFragment formatPage(MainActivity main) throws InterruptedException {
        TestHost.awaitMain(() -> shownConfirm() != null);
        shownConfirm().positiveButton.performClick();
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof HardDiskFormatFragment
                && "format".equals(((HardDiskFormatFragment) main.getCurrentFragment()).binding.actionButton.getTag()));
        return (HardDiskFormatFragment) main.getCurrentFragment();
    }

    @Test
    public void theFormatPagesBackLeadsToTheMainScreen() throws Exception {
        MainActivity main = openWithDisk(101);
        TestHost.tap(formatPage(main).binding.coverImage);
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof MainFragment);
    }

    @Test
    public void aNewDiskFormatsToTheEndAndDiskManagementShows() throws Exception {
        StandInServer server = TestHost.server();
        Files.write(new File(TestHost.root(), "old.txt").toPath(), "old".getBytes());
        MainActivity main = openWithDisk(101);

        HardDiskFormatFragment format = formatPage(main);
        TestHost.tap(format.binding.actionButton);
        shownConfirm().positiveButton.performClick();
        TestHost.awaitMain(() -> "finish".equals(format.binding.actionButton.getTag()));
        assertFalse(new File(TestHost.root(), "old.txt").exists());

        TestHost.tap(format.binding.actionButton);
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof MainFragment);
        MineFragmentTest.tapRow(((MineFragment) ((MainFragment) main.getCurrentFragment()).fragments.get(3)).binding.secondListView, "Device control");
        DeviceControlFragment control = (DeviceControlFragment) main.getCurrentFragment();
        assertEquals(View.VISIBLE, control.binding.diskManageItem.getVisibility());
    }

    @Test
    public void aNewDiskGetsASpaceCreatedFromTheFormatDialog() throws Exception {
        StandInServer server = TestHost.server();
        Files.write(new File(TestHost.root(), "old.txt").toPath(), "old".getBytes());
        MainActivity main = openWithDisk(160);

        TestHost.awaitMain(() -> shownConfirm() != null);
        shownConfirm().positiveButton.performClick();
        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof HardDiskRaidFragment
                && ((HardDiskRaidFragment) main.getCurrentFragment()).binding.actionButton.getVisibility() == View.VISIBLE);
        HardDiskRaidFragment raid = (HardDiskRaidFragment) main.getCurrentFragment();
        raid.binding.actionButton.performClick();
        shownConfirm().positiveButton.performClick();
        InputDialog2 phrase = (InputDialog2) ShadowDialog.getLatestDialog();
        phrase.getInputView().setText("我要删除所有数据");
        phrase.binding.confirmButton.performClick();

        TestHost.awaitMain(() -> main.getCurrentFragment() instanceof HardDiskRaidFormattingFragment);
        HardDiskRaidFormattingFragment formatting = (HardDiskRaidFormattingFragment) main.getCurrentFragment();
        TestHost.awaitMain(() -> "创建完成".contentEquals(formatting.binding.percentText.getText()));
        assertEquals(999, server.store.disk.status);
        assertEquals(2, server.store.disk.mode);
        assertFalse(new File(TestHost.root(), "old.txt").exists());
    }
}

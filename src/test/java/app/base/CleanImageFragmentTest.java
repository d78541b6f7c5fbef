package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.dialog.ConfirmDialog;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The page that deletes backed-up photos from the phone. */
@RunWith(RobolectricTestRunner.class)
public class CleanImageFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** Of two chosen photos one cannot be deleted: it stays on the page, and the page does not report success. */
    @Test
    public void aPhotoThatCannotBeDeletedStaysListedAndIsNotReportedDeleted() throws Exception {
        TestHost.chooseDevice();
        File photo = new File(Files.createTempDirectory("phone").toFile(), "photo.jpg");
        Files.write(photo.toPath(), new byte[64]);
        SelectImageSectionItem deletable = new SelectImageSectionItem();
        deletable.setFilePath(photo.getAbsolutePath());
        SelectImageSectionItem undeletable = new SelectImageSectionItem();
        undeletable.setFilePath("/proc/version"); // no one may delete it
        ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sections = new ArrayList<>();
        sections.add(new QMUISection<>(new SelectImageSectionHeader(), new ArrayList<>(Arrays.asList(deletable, undeletable))));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CleanImageFragment clean = new CleanImageFragment(OperateType.CLEANBACKUPIMAGE);
        clean.setSections(sections);
        main.startFragment(clean);
        TestHost.awaitMain(() -> clean.binding != null && clean.binding.linearOne.isShown());
        TestHost.tap(clean.binding.linearOne);
        TestHost.tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton);
        TestHost.awaitMain(() -> clean.loadingDialog.binding.iconImage.getVisibility() == View.VISIBLE);
        assertNotEquals(main.getString(R.string.get_op_success), clean.loadingDialog.binding.messageText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(photo.exists());
        assertEquals(1, clean.sections.size());
        assertEquals(1, clean.sections.get(0).getItemCount());
        assertSame(undeletable, clean.sections.get(0).getItemAt(0));
    }
}

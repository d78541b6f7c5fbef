package app.fileops.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.base.HomeFragment;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.fileui.LocalDocFragment;
import app.fileui.LocalFileFragment;
import com.obderix.jaldetra.bean.LocalFileItem;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/** Rows of the files tab after a rename or delete from a row's menu, a row tap and a drag over rows in the phone file picker opened from its add menu, and the document picker's back arrow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class FilesTabRowsTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static HomeFragment filesTab(MainActivity main, String shown) throws Exception {
        HomeFilesTest.showFilesTab(main);
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> {
            home[0] = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
            return home[0] != null && (shown == null || HomeFilesTest.rows(home[0].binding.sectionLayout.getRecyclerView()).contains(shown));
        });
        return home[0];
    }

    /** The shown row with the text. */
    static View rowOf(RecyclerView list, String text) {
        View row = HomeFilesTest.rowWhere(list, r -> {
            List<String> t = new ArrayList<>();
            HomeFilesTest.texts(r, t);
            return t.contains(text);
        });
        if (row != null) return row;
        throw new AssertionError(text + " not shown");
    }

    /** Taps the row of the latest popup menu that shows the text. */
    static void tapMenu(String text) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rowOf(HomeFilesTest.listIn(menu.getContentView()), text).findViewById(R.id.lyt_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameAndDeleteFromARowsMenuUpdateTheRows() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "before.txt").toPath(), "a".getBytes());
        Files.write(new File(TestHost.root(), "unwanted.txt").toPath(), "b".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, "unwanted.txt");
        RecyclerView list = home.binding.sectionLayout.getRecyclerView();

        rowOf(list, "before.txt").findViewById(R.id.container).performLongClick();
        tapMenu(main.getString(R.string.basefile_tab_rename));
        InputDialog2 rename = (InputDialog2) ShadowDialog.getLatestDialog();
        rename.getInputView().setText("after.txt");
        rename.binding.confirmButton.performClick();
        TestHost.awaitMain(() -> HomeFilesTest.rows(list).contains("after.txt"));
        assertFalse(HomeFilesTest.rows(list).contains("before.txt"));

        rowOf(list, "unwanted.txt").findViewById(R.id.container).performLongClick();
        tapMenu(main.getString(R.string.basefile_tab_delete));
        RecyclerView confirm = ((ListDialog) ShadowDialog.getLatestDialog()).binding.itemList;
        HomeFilesTest.rowWhere(confirm, row -> true).findViewById(R.id.item_container).performClick();
        TestHost.awaitMain(() -> !HomeFilesTest.rows(list).contains("unwanted.txt"));
        assertFalse(new File(TestHost.root(), "unwanted.txt").exists());
    }

    @Test
    public void aFileRowTapInThePhonePickerSelectsIt() throws Exception {
        TestHost.chooseDevice();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Files.write(new File(Environment.getExternalStorageDirectory(), "phone.txt").toPath(), "c".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, null);

        TestHost.tap(home.binding.backButton);
        tapMenu(main.getString(R.string.add_file));
        LocalFileFragment[] picker = new LocalFileFragment[1];
        TestHost.awaitMain(() -> {
            picker[0] = find(main.getSupportFragmentManager().getFragments(), LocalFileFragment.class);
            return picker[0] != null && HomeFilesTest.rows(picker[0].binding.recyclerView).contains("phone.txt");
        });

        TestHost.tap(rowOf(picker[0].binding.recyclerView, "phone.txt").findViewById(R.id.ll_more));
        for (LocalFileItem item : picker[0].adapter.getData()) {
            assertEquals(item.getName(), "phone.txt".equals(item.getName()), item.isSelected());
        }
    }

    @Test
    public void filesDraggedOverInThePhonePickerAreCountedAsSelected() throws Exception {
        TestHost.chooseDevice();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Files.write(new File(Environment.getExternalStorageDirectory(), "drag-a.txt").toPath(), "a".getBytes());
        Files.write(new File(Environment.getExternalStorageDirectory(), "drag-b.txt").toPath(), "b".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, null);

        TestHost.tap(home.binding.backButton);
        tapMenu(main.getString(R.string.add_file));
        LocalFileFragment[] picker = new LocalFileFragment[1];
        TestHost.awaitMain(() -> {
            picker[0] = find(main.getSupportFragmentManager().getFragments(), LocalFileFragment.class);
            return picker[0] != null && HomeFilesTest.rows(picker[0].binding.recyclerView).containsAll(List.of("drag-a.txt", "drag-b.txt"));
        });

        // a finger held on the first row until the long press, then moved down to the second and lifted
        RecyclerView list = picker[0].binding.recyclerView;
        View window = TestHost.layOutAsPhone(list);
        int[] from = new int[2];
        int[] to = new int[2];
        rowOf(list, "drag-a.txt").getLocationInWindow(from);
        rowOf(list, "drag-b.txt").getLocationInWindow(to);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0] + 50, from[1] + 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        t = SystemClock.uptimeMillis();
        for (int y : new int[] {from[1] + 30, to[1] + 20}) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0] + 50, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, from[0] + 50, to[1] + 20, 0));
        shadowOf(Looper.getMainLooper()).idle();

        for (LocalFileItem item : picker[0].adapter.getData()) {
            assertEquals(item.getName(), item.getName().startsWith("drag-"), item.isSelected());
        }
        assertEquals(main.getString(R.string.select_numbers, 2), picker[0].binding.actionButton.getText().toString());
    }

    @Test
    public void theDocumentPickersBackArrowLeavesIt() throws Exception {
        TestHost.chooseDevice();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = filesTab(main, null);

        TestHost.tap(home.binding.backButton);
        tapMenu(main.getString(R.string.add_text));
        LocalDocFragment[] picker = new LocalDocFragment[1];
        TestHost.awaitMain(() -> (picker[0] = find(main.getSupportFragmentManager().getFragments(), LocalDocFragment.class)) != null
                && picker[0].isResumed());
        TestHost.tap(picker[0].binding.icon);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(main.getSupportFragmentManager().getFragments(), LocalDocFragment.class));
    }
}

package app.fileops.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.HomeFragment;
import app.base.MainFragment;
import app.dialog.InputDialog2;
import app.zenmevo.DeviceListFragment;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The files tab of MainActivity: the device's files, a folder made from its add menu, and back on a folder's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class HomeFilesTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    public static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Scrolls the list to each row in turn and lays it out, until a row's view, read while it
     * shows that row, holds for the test: gives that view, or null. The list re-uses the views of
     * rows scrolled away for later rows, so a view is only read or tapped while it is shown. A
     * list that its page's layout leaves no size gets a phone screen's, to lay out its rows.
     */
    public static View rowWhere(RecyclerView list, Predicate<View> test) {
        shadowOf(Looper.getMainLooper()).idle();
        int width = list.getWidth() == 0 ? 1080 : list.getWidth();
        int height = list.getHeight() == 0 ? 1920 : list.getHeight();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildAdapterPosition(list.getChildAt(c)) == i && test.test(list.getChildAt(c))) return list.getChildAt(c);
            }
        }
        return null;
    }

    /** The texts of every row of the list, each read while it is shown. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        rowWhere(list, row -> {
            texts(row, out);
            return false;
        });
        return out;
    }

    /** Taps the main screen's files tab, as a user does to reach it: the app can open on another tab. */
    public static void showFilesTab(MainActivity main) throws InterruptedException {
        MainFragment[] tabs = new MainFragment[1];
        TestHost.awaitMain(() -> (tabs[0] = TestHost.find(main.getSupportFragmentManager().getFragments(), MainFragment.class)) != null);
        TestHost.tap(tabs[0].binding.section2);
    }

    public static RecyclerView listIn(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = listIn(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void theFilesTabListsTheDeviceAndItsNewFolderMakesAFolderThere() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "notes.txt").toPath(), "hi".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showFilesTab(main);
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof HomeFragment) home[0] = (HomeFragment) c;
                }
            }
            return home[0] != null && rows(home[0].binding.sectionLayout.getRecyclerView()).contains("notes.txt");
        });

        // the add menu, its "new folder" row, the name dialog
        TestHost.tap(home[0].binding.backButton);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rowWhere(listIn(menu.getContentView()), row -> {
            List<String> t = new ArrayList<>();
            texts(row, t);
            return t.contains(main.getString(R.string.new_dir_home));
        }).findViewById(R.id.lyt_item).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's window is attached: it takes touches
        InputDialog2 dialog = (InputDialog2) ShadowDialog.getLatestDialog();
        Bitmap empty = TestHost.drawn(dialog.binding.confirmButton); // no name yet: confirm takes no tap
        dialog.getInputView().setText("Trips");
        assertFalse("confirm looks the same with and without a name", empty.sameAs(TestHost.drawn(dialog.binding.confirmButton)));
        TestHost.tap(dialog.binding.confirmButton);

        RecyclerView list = home[0].binding.sectionLayout.getRecyclerView();
        TestHost.awaitMain(() -> rows(list).contains("Trips"));
        assertTrue(new File(TestHost.root(), "Trips").isDirectory());
        assertTrue(rows(list).contains("notes.txt"));
    }

    @Test
    public void theSearchEntryHeadsTheFilesOfADeviceChosenOnTheDeviceList() throws Exception {
        TestHost.signIn();
        Files.write(new File(TestHost.root(), "notes.txt").toPath(), "hi".getBytes());
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        DeviceListFragment choice = (DeviceListFragment) devices.getCurrentFragment();
        TestHost.awaitMain(() -> choice.binding.recyclerView.getChildCount() == 1 && choice.deviceAdapter.getItem(0).isEnabled());
        TestHost.tap(choice.binding.recyclerView.getChildAt(0).findViewById(R.id.iv_check));
        TestHost.awaitMain(() -> shadowOf(devices).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
        RecyclerView list = DeviceFileBytesTest.filesTab(main, "notes.txt");
        assertEquals(0, list.getChildAdapterPosition(rowWhere(list, row -> row.findViewById(R.id.hi_file_item_cell_photo_header_android) != null)));
    }

    @Test
    public void createFolderOnTheAddSheetMakesAFolder() throws Exception {
        TestHost.chooseDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showAddBottomDialog(); // the add sheet of the older files screens
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides up
        TestHost.tap((View) FileShareScreensTest.withText(sheet, main.getString(R.string.create_folder)).getParent());
        InputDialog2 dialog = (InputDialog2) ShadowDialog.getLatestDialog();
        dialog.getInputView().setText("Sheds");
        TestHost.tap(dialog.binding.confirmButton);
        TestHost.awaitMain(() -> new File(TestHost.root(), "Sheds").isDirectory());
    }

    /** A new main screen's page of the folder Attic, opened from the files tab, once it lists the files written in it. */
    public static FileListFragment atticPage(String... files) throws Exception {
        new File(TestHost.root(), "Attic").mkdirs();
        for (String name : files) Files.write(new File(TestHost.root(), "Attic/" + name).toPath(), name.getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = FilesTabRowsTest.filesTab(main, "Attic");
        TestHost.tap(FilesTabRowsTest.rowOf(home.binding.sectionLayout.getRecyclerView(), "Attic").findViewById(R.id.container));
        FileListFragment[] page = new FileListFragment[1];
        TestHost.awaitMain(() -> (page[0] = TestHost.find(main.getSupportFragmentManager().getFragments(), FileListFragment.class)) != null
                && rows(page[0].binding.itemList).containsAll(List.of(files)));
        return page[0];
    }

    @Test
    public void gridChosenTwiceOnAFolderPageSpacesItsCellsOnce() throws Exception {
        TestHost.chooseDevice();
        FileListFragment page = atticPage("lamp.txt");
        for (int i = 0; i < 2; i++) {
            TestHost.tap(page.binding.moreButton);
            FilesTabRowsTest.tapMenu(page.getString(R.string.filelist_grid));
        }
        RecyclerView list = page.binding.itemList;
        View cell = FilesTabRowsTest.rowOf(list, "lamp.txt");
        assertEquals(page.itemSpacing, list.getLayoutManager().getLeftDecorationWidth(cell));
    }

    @Test
    public void selectAllOnAFolderPagesSelectBarSelectsItsFiles() throws Exception {
        TestHost.chooseDevice();
        FileListFragment page = atticPage("lamp.txt", "rug.txt");
        TestHost.tap(page.binding.moreButton);
        FilesTabRowsTest.tapMenu(page.getString(R.string.action_select));
        assertEquals(page.getString(R.string.title_select_all), page.binding.subtitleText.getText().toString());
        TestHost.tap(page.binding.subtitleText);
        assertEquals(2, page.getSelectedFiles().size());
    }

    @Test
    public void backOnAFolderPageListsTheRootsRows() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "notes.txt").toPath(), "hi".getBytes());
        FileListFragment page = atticPage("lamp.txt");
        MainActivity main = (MainActivity) page.getActivity();

        TestHost.tap(page.binding.backButton);
        TestHost.awaitMain(() -> rows(page.binding.itemList).contains("notes.txt"));
        assertFalse(page.binding.statusText.getText().toString().contains("Attic"));
        // the page's menu at the root: no folder, so nothing in it makes a folder in Attic
        TestHost.tap(page.binding.moreButton);
        List<String> menu = new ArrayList<>();
        texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), menu);
        assertFalse(menu.toString(), menu.contains(main.getString(R.string.action_add_folder)));
    }
}

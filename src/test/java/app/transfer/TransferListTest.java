package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.HomeFragment;

import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jaldetra.api.FileRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static testhost.TestHost.find;

import testhost.TestHost;

/**
 * An upload from the phone (MainViewModel.uploadLocalFiles, as the local file picker hands it
 * over) and the files tab's download action, run by TransferManager over P2P, and the transfer
 * screen listing them, on a phone-sized window (1080x1920, as phone-shots draws it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class TransferListTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of every row of the list, scrolling it and laying it out row by row. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildAdapterPosition(list.getChildAt(c)) == i) texts(list.getChildAt(c), out);
            }
        }
        return out;
    }

    @Test
    public void anUploadAndADownloadRunAndTheTransferScreenListsThem() throws Exception {
        TestHost.chooseDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] data = new byte[200_000];
        new Random(7).nextBytes(data);
        Files.write(new File(TestHost.root(), "report.bin").toPath(), data);
        File phone = Files.createTempDirectory("phone").toFile();
        File local = new File(phone, "trip.jpg");
        Files.write(local.toPath(), "photo bytes".getBytes());

        // the device list has stored the account's devices (DeviceListFragment's view model)
        DeviceViewModel devices = new DeviceViewModel(RuntimeEnvironment.getApplication());
        devices.fetchGroups();
        TestHost.awaitMain(() -> devices.liveData.groupListLive.getValue() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> (home[0] = find(main.getSupportFragmentManager().getFragments(), HomeFragment.class)) != null
                && home[0].adapter2 != null);

        // upload: what the local file picker hands to the shared view model
        LocalFileItem item = new LocalFileItem();
        item.setName(local.getName());
        item.setPath(local.getAbsolutePath());
        item.setSize(local.length());
        LocalFileViewModel.FileQuery query = new LocalFileViewModel.FileQuery();
        query.files = Collections.singletonList(item);
        main.mainViewModel.uploadLocalFiles(query);
        File uploaded = new File(TestHost.root(), "trip.jpg");
        TestHost.awaitMain(() -> uploaded.length() == local.length());
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(uploaded.toPath()));

        // download: the files tab's action on a file it lists
        FileInfoBean[] remote = new FileInfoBean[1];
        TestHost.awaitMain(() -> {
            for (int i = 0; i < home[0].adapter2.getItemCount(); i++) {
                FileInfoBean f = home[0].adapter2.getSectionItem(i);
                if (f != null && "report.bin".equals(f.getName())) remote[0] = f;
            }
            return remote[0] != null;
        });
        home[0].downloadFiles(new ArrayList<>(Collections.singletonList(remote[0])));
        File downloaded = new File(FileRepository.getDocDir(), "report.bin");
        TestHost.awaitMain(() -> downloaded.length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));

        // the transfer screen, from the files tab
        home[0].binding.moreButton.performClick();
        TestHost.awaitMain(() -> find(main.getSupportFragmentManager().getFragments(), UploadTaskFragment.class) != null);
        UploadTaskFragment uploads = find(main.getSupportFragmentManager().getFragments(), UploadTaskFragment.class);
        TestHost.awaitMain(() -> rows(uploads.binding.recyclerView).contains("trip.jpg"));
        ActionEvent transfers = find(main.getSupportFragmentManager().getFragments(), ActionEvent.class);
        TestHost.tap(transfers.binding.middleBox);
        TestHost.awaitMain(() -> find(main.getSupportFragmentManager().getFragments(), DownloadTaskFragment.class) != null);
        DownloadTaskFragment downloads = find(main.getSupportFragmentManager().getFragments(), DownloadTaskFragment.class);
        TestHost.awaitMain(() -> rows(downloads.binding.recyclerView).contains("report.bin"));
    }

    @Test
    public void theTransferScreenKeepsOneListPerTabWhenThePhoneIsTurned() throws Exception {
        TestHost.chooseDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startFragment(new ActionEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ActionEvent transfers = find(controller.get().getSupportFragmentManager().getFragments(), ActionEvent.class);
        int uploadLists = 0;
        for (Fragment f : transfers.getChildFragmentManager().getFragments()) {
            if (f instanceof UploadTaskFragment) uploadLists++;
        }
        assertEquals(1, uploadLists);
    }
}

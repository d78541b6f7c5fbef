package com.obderix.jaldetra.fragment.file.filetransfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.account.AppSettings;
import app.cloud.model.UploadFileInfo;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.ErrorMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testhost.TestHost;

/** The older list of finished uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920 px, where TestHost.tap lays the window out
public class UploadTaskFinishFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static void record(String did, String tid, boolean finished) {
        UploadFileInfo info = new UploadFileInfo();
        info.setTaskId(tid);
        info.setLocalPath("/sdcard/DCIM/" + tid + ".jpg");
        info.setExtra(tid + ".jpg");
        info.setFinished(finished);
        ObderixDbHelper.insetOrUpdataUploadFileInfo(info, AppSettings.getUserId(), did);
    }

    @Test
    public void clearingTheFinishedUploadsKeepsOneStillToGo() throws Exception {
        String did = TestHost.chooseDevice();
        // a finished upload, and one an automatic backup has queued (AutoBackHander.saveUploadRecord)
        record(did, "done", true);
        record(did, "queued", false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorMainActivity.class);
        ErrorMainActivity activity = Robolectric.buildActivity(ErrorMainActivity.class, intent).setup().get();
        UploadTaskFinishFragment page = new UploadTaskFinishFragment();
        activity.startFragment(page);
        TestHost.awaitMain(() -> page.isResumed() && page.adapter.getData().size() == 1);
        page.showDeleteAllDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tipsdailog_ok));

        TestHost.awaitMain(() -> page.adapter.getData().isEmpty()
                && ObderixDbHelper.getUploadFinishedFileList(AppSettings.getUserId(), did).isEmpty());
        assertNotNull(ObderixDbHelper.getUploadFileInfoByTid("queued", AppSettings.getUserId(), did));
    }
}

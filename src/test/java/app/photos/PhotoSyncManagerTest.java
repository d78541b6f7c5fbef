package app.photos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.account.AppSettings;
import app.db.CloudDao;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.DeviceStore;
import testhost.TestHost;

/** The timeline's mirror of the device's photo library, as MainActivity starts PhotoSyncManager. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSyncManagerTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    /** The md5s the timeline reads (PhotoSyncManager.queryCursor, all types). */
    static Set<String> mirrored(String did) {
        Set<String> md5s = new HashSet<>();
        try (Cursor c = CloudDao.queryCloudPhotoCursor(AppSettings.getUserId(), did)) {
            while (c != null && c.moveToNext()) md5s.add(c.getString(c.getColumnIndex("MD5")));
        }
        return md5s;
    }

    static String photo(String name, int seed) throws Exception {
        File f = new File(TestHost.root(), name);
        Files.write(f.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) seed, 7});
        return DeviceStore.md5Of(f);
    }

    @Test
    public void theLibraryIsMirroredFirstInFullThenByItsChanges() throws Exception {
        String did = TestHost.chooseDevice();
        String a = photo("sync-a.jpg", 1);
        String b = photo("sync-b.jpg", 2);

        PhotoSyncManager.startHiFiSync(AppSettings.getUserId(), did);
        TestHost.awaitMain(() -> mirrored(did).contains(a) && mirrored(did).contains(b));
        assertTrue(CloudDao.getLibraryVersion(AppSettings.getUserId(), did) > 0);

        // a photo removed on the device and a new one; the next sync takes the diff
        assertTrue(new File(TestHost.root(), "sync-b.jpg").delete());
        String c = photo("sync-c.jpg", 3);
        PhotoSyncManager.startHiFiSync(AppSettings.getUserId(), did);
        TestHost.awaitMain(() -> mirrored(did).contains(c));

        Set<String> now = mirrored(did);
        assertTrue(now.contains(a));
        assertFalse(now.contains(b));
    }
}

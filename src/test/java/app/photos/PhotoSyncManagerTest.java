package app.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.account.AppSettings;
import app.cloud.model.AlbumItem;
import app.cloud.model.MediaStoreUserEntity;
import app.db.CloudDao;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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

    /** A photo gone from the phone takes its own backup record with it, not another photo's. */
    @Test
    public void aPhotoRemovedFromThePhoneDropsOnlyItsOwnBackupRecord() {
        AlbumItem gone = new AlbumItem();
        gone.setPath("/sdcard/DCIM/gone.jpg");
        CloudDao.insertMediaStore(gone);
        AlbumItem kept = new AlbumItem();
        kept.setPath("/sdcard/DCIM/kept.jpg");
        CloudDao.insertMediaStore(kept);
        // the records are saved in the other order, so their own ids differ from their photos' ids
        for (AlbumItem photo : new AlbumItem[] {kept, gone}) {
            MediaStoreUserEntity record = new MediaStoreUserEntity();
            record.setName("u-removed");
            record.setAvatar("d-removed");
            record.setParentId(photo.getMediaId());
            CloudDao.saveUserMediaStore(record);
        }

        PhotoSyncManager.deleteRecords(Collections.singletonList("/sdcard/DCIM/gone.jpg"));

        List<MediaStoreUserEntity> left = CloudDao.listUserMediaStores("u-removed", "d-removed");
        assertEquals(1, left.size());
        assertEquals(kept.getMediaId(), left.get(0).getParentId());
    }
}

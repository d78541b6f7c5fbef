package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cloud.model.TransferFileInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer records that the transfer list (FileTransferViewModel) reads back. */
@RunWith(RobolectricTestRunner.class)
public class TransferDaoTest {

    static TransferFileInfo record(String did, String type, String path) {
        // the fields MainViewModel sets when it queues a transfer
        TransferFileInfo t = new TransferFileInfo();
        t.setDeviceId(did);
        t.setUserId("u1");
        t.setStatusMessage(type);
        t.setTitle(path);
        t.setServicePath(path.substring(path.lastIndexOf('/') + 1));
        t.setStatus(0);
        return t;
    }

    @Test
    public void queuedTransfersAreListedPerDeviceUpdatedAndRemoved() {
        TransferFileInfo mine = record("dev-a", "upload", "/sdcard/a.jpg");
        TransferDao.insertTransfers(Arrays.asList(mine, record("dev-b", "upload", "/sdcard/b.jpg"),
                record("dev-a", "download", "/sdcard/c.jpg")));

        List<TransferFileInfo> uploads = TransferDao.getUploadTransfers("u1", "dev-a");
        assertEquals(1, uploads.size());
        assertEquals("/sdcard/a.jpg", uploads.get(0).getTitle());
        assertEquals("a.jpg", uploads.get(0).getServicePath());
        assertEquals(1, TransferDao.getManualDownloadTransfers("u1", "dev-a").size());

        mine.setUploadedSize(500);
        TransferDao.updateTransfer(mine);
        assertEquals(500, TransferDao.getTransferById(mine.getFileId()).getUploadedSize());

        TransferDao.deleteTransferById(mine.getFileId());
        assertEquals(0, TransferDao.getUploadTransfers("u1", "dev-a").size());
        assertNull(TransferDao.getTransferById(mine.getFileId()));
    }
}

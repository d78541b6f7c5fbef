package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cloud.model.TransferFileInfo;
import app.token.DeviceToken;
import app.token.TokenStore;
import app.transfer2.TaskCallback;

import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import jaldetra.api.DeviceRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import testhost.TestHost;

/**
 * Upload and download over P2P (PPCS) to the device, as TransferManager runs them: its task
 * records, its callbacks (which get the device token from DeviceToken), its finish step.
 */
@RunWith(RobolectricTestRunner.class)
public class YunClientTaskTest {

    static StandInServer server;
    static final AtomicLong ids = new AtomicLong(1000);
    final Map<Long, CompletableFuture<Integer>> done = new ConcurrentHashMap<>();
    File phone;

    @BeforeClass
    public static void startServer() {
        server = TestHost.server();
    }

    @Before
    public void connect() throws Exception {
        String did = TestHost.chooseDevice();
        phone = Files.createTempDirectory("phone").toFile();
        YunClientTask yt = YunClientTask.getInstance();
        if (!yt.isConnected()) {
            SyInfoRespBean key = DeviceRepository.getInstance().getSyInfo(did).blockingFirst().getData();
            yt.connect(server.uid, key.getDid(), key.getInitString());
            for (int i = 0; i < 100 && !yt.isConnected(); i++) Thread.sleep(100);
        }
    }

    /** TransferManager's side of the callbacks: the outcome, and the device token. */
    class Callback implements TaskCallback {
        public void onUploadFailed(Long id, int e) { done.get(id).complete(e); }
        public void onUploadProgress(Long id, long p) { }
        public void onUploadStarted(Long id) { }
        public void onUploadFinished(Long id) { done.get(id).complete(0); }
        public void onTaskStarted(Long id) { }
        public void onDownloadFinished(Long id) { done.get(id).complete(0); }
        public void onDownloadResponse(Long id) { }
        public void onDownloadFailed(Long id, int e) { done.get(id).complete(e); }
        public void onDownloadProgress(Long id, long p) { }
        public String resolveUrl(String did) { return DeviceToken.getInstance(did).fetchTokenSync(); }
        public String resolveName(String did) { return DeviceToken.getInstance(did).getToken(); }
    }

    TransferFileInfo upload(File local, String name, String dir) {
        TransferFileInfo t = new TransferFileInfo();
        t.setFileId(ids.incrementAndGet());
        t.setDeviceId(server.did);
        t.setTempPath(server.did);
        t.setTitle(local.getAbsolutePath());
        t.setServicePath(name);
        t.setMd5(dir);
        t.setTaskId("0");
        t.setFileSize(local.length());
        t.setFileExtension("rename");
        t.setUserName("doc");
        t.setStatus(0);
        return t;
    }

    TransferFileInfo download(String remotePath, File to) {
        TransferFileInfo t = new TransferFileInfo();
        t.setFileId(ids.incrementAndGet());
        t.setDeviceId(server.did);
        t.setTempPath(server.did);
        t.setTitle(to.getAbsolutePath());
        t.setServicePath(to.getName());
        t.setMd5(remotePath);
        return t;
    }

    int run(TransferFileInfo t, boolean up) throws Exception {
        long id = t.getFileId();
        done.put(id, new CompletableFuture<>());
        if (up) YunClientTask.getInstance().startUpload(t, new Callback());
        else YunClientTask.getInstance().startDownload(t, new Callback());
        TestHost.awaitMain(() -> done.get(id).isDone());
        if (up) YunClientTask.getInstance().finishUploadTask(id);
        return done.get(id).get();
    }

    File phoneFile(String name, byte[] data) throws Exception {
        File f = new File(phone, name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void aFileAlreadyThereIsNotSentAgainAndAnotherOfThatNameIsRenamed() throws Exception {
        File f = phoneFile("same.txt", "first".getBytes());
        assertEquals(0, run(upload(f, "same.txt", "/again"), true));

        assertEquals(0, run(upload(f, "same.txt", "/again"), true));
        assertFalse(new File(TestHost.root(), "again/same(1).txt").exists());

        TransferFileInfo other = upload(phoneFile("other.txt", "second".getBytes()), "same.txt", "/again");
        assertEquals(0, run(other, true));
        assertEquals("same(1).txt", other.getServicePath());
        assertArrayEquals("second".getBytes(), Files.readAllBytes(new File(TestHost.root(), "again/same(1).txt").toPath()));
    }

    @Test
    public void aStaleDeviceTokenIsRenewedAndTheUploadGoesThrough() throws Exception {
        TokenStore.getInstance().saveToken(server.did, "stale");
        File f = phoneFile("token.txt", "token".getBytes());

        assertEquals(0, run(upload(f, "token.txt", "/"), true));
        assertTrue(new File(TestHost.root(), "token.txt").isFile());
    }

    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        File to = new File(phone, "none.bin");
        assertEquals(-2011, run(download("/p2p/none.bin", to), false));
        assertFalse(to.exists());
    }
}

package app.devicesearch;

import com.obderix.deviceseach.search.SearchRespData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @Test
    public void findsTheDeviceOnceAndReportsItsLaterAnswersAsUpdates() throws Exception {
        StandInServer server = new StandInServer("13800000000", "123456",
                Files.createTempDirectory("device").toFile()).start(0, -1, 9999);
        List<SearchRespData> found = new ArrayList<>();
        List<SearchRespData> updated = new ArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        try {
            DeviceSearch.searchAt("127.0.0.1", new DeviceSearch.SearchListener() {
                public void onSearchStarted() {
                }

                public void onDeviceFound(SearchRespData data) {
                    found.add(data);
                }

                public void onDeviceUpdated(SearchRespData data) {
                    updated.add(data);
                }

                public void onSearchFinished() {
                    finished.countDown();
                }
            });
            assertTrue(finished.await(20, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
        assertEquals(1, found.size());
        assertEquals(2, updated.size());
        assertEquals("127.0.0.1", found.get(0).getMyip());
        assertEquals(DeviceSearch.getDeviceKey(found.get(0)), DeviceSearch.getDeviceKey(updated.get(0)));
    }
}

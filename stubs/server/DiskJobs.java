/*
 * Stand-in for the device's disk: the status code it reports (/v1/device/info, /v2/device/sata/info),
 * the format (/v1/device/sata/format) and the creation of a disk space in a mode
 * (/v2/device/sata/format), both carried out on the folder: its contents are erased in steps while
 * the status and percent tell how far it is. Used by DeviceStore.
 */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StandInServer.Fail;
import server.StandInServer.Route;

import static server.StandInServer.obj;

public class DiskJobs {
    /** Pause between the erase steps, as a disk takes its time. */
    public static final long STEP_MS = 150;

    public final DeviceStore store;
    /**
     * The disk's status code, as the app reads it (HddStatusTools): 999 ready, 101 a new disk to
     * format, 102 formatting, 160 a new disk 1 for a space, 180 creating a space, 202 the database
     * failed to load. A test sets 101 or 160 to stand for a new disk.
     */
    public volatile int status = 999;
    /** The space's mode: 1 normal, 2 dual-disk backup, 3 volume management. */
    public volatile int mode = 1;
    /** Percent done of the running format or space creation. */
    public volatile int progress = 100;

    public DiskJobs(DeviceStore store) {
        this.store = store;
    }

    public boolean busy() {
        return status == 102 || status == 180;
    }

    /** Erases the folder in ten steps under the given busy status; the disk is then ready in newMode. */
    public synchronized void format(int busyStatus, int newMode) throws Fail {
        if (busy()) throw new Fail(409, "the disk is being formatted");
        status = busyStatus;
        progress = 0;
        Thread t = new Thread(() -> {
            File[] all = store.root.listFiles();
            List<File> files = all == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(all));
            for (int step = 1; step <= 10; step++) {
                for (File f : files.subList((step - 1) * files.size() / 10, step * files.size() / 10)) DeviceStore.deleteTree(f);
                progress = step * 10;
                try {
                    Thread.sleep(STEP_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (store) {
                store.binned.clear();
                store.albums.clear();
            }
            mode = newMode;
            status = 999;
        }, "stand-in-format");
        t.setDaemon(true);
        t.start();
    }

    public Map<String, Object> sataInfo() {
        long total = store.root.getTotalSpace(), used = total - store.root.getUsableSpace();
        return obj("progress", progress, "mode", mode, "isSupportRaid", false, "status", obj("type", 0, "subType", status),
                "raid", obj("totalSize", total, "usedSize", used, "status", obj("sync", false, "hdd", 1, "time", 0, "speed", 0, "percent", 100, "which", 0)),
                "physicals", List.of(obj("index", 1, "type", "disk", "model", "stand-in", "family", "", "totalSize", total,
                        "usedSize", used, "temperature", 30, "smart", true, "risk", false, "mediaError", "0", "spare", "100",
                        "spareThreshold", "10", "used", "0")));
    }

    public void routes(Map<String, Route> routes) {
        routes.put("GET /v1/device/sata/format", r -> {
            store.srv.device(r);
            format(102, mode);
            return "ok";
        });
        routes.put("GET /v2/device/sata/info", r -> {
            store.srv.device(r);
            return sataInfo();
        });
        // mode: the space's mode; activity: 11 format disk 1, 12 disk 2, 13 both, 14/15 repair disk 1/2
        routes.put("GET /v2/device/sata/format", r -> {
            store.srv.device(r);
            long activity = r.num("activity", 0);
            if (status < 160 || status > 179) throw new Fail(403, "no new disk to make a space on");
            if (activity != 11 && activity != 13 && activity != 14) throw new Fail(404, "this device has disk 1 only");
            format(180, (int) r.num("mode", 1));
            return null;
        });
    }
}

/*
 * Stand-in for the device's database backups and restore: a backup is a copy of the album database
 * (DeviceStore.albums) that the device keeps and lists (/v2/device/backupinfo); a restore
 * (/v2/device/dbrestore) brings the chosen one back, starts empty (mode 1) or starts as it is
 * (mode 0), reporting its progress through /v2/device/dbrestoreinfo. A test can make the database
 * fail to load (disk status 202), which a restore ends. Used by DeviceStore.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.DeviceStore.Album;
import server.StandInServer.Fail;
import server.StandInServer.Route;

import static server.StandInServer.obj;

public class DbBackups {
    /** Pause between the restore's steps. */
    public static final long STEP_MS = 100;

    public static class Backup {
        int index;
        String date;
        long size;
        List<Album> albums = new ArrayList<>();
    }

    public final DeviceStore store;
    public final List<Backup> backups = new ArrayList<>();
    /** The running or last restore, as dbrestoreinfo reports it; uiMode 0 checking, 1 restoring, 2 done. */
    public volatile int doMode, uiMode, exitCode, doIndex, doProgress;
    public volatile boolean running;

    public DbBackups(DeviceStore store) {
        this.store = store;
    }

    static Album copy(Album a) {
        Album c = new Album();
        c.id = a.id;
        c.name = a.name;
        c.createTime = a.createTime;
        c.parentId = a.parentId;
        c.group = a.group;
        c.enjoy = a.enjoy;
        c.md5s = new ArrayList<>(a.md5s);
        return c;
    }

    /** The device's own backup of its database, as it makes one on schedule. */
    public synchronized Backup backup() {
        Backup b = new Backup();
        b.index = backups.size() + 1;
        b.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (store) {
            for (Album a : store.albums.values()) b.albums.add(copy(a));
        }
        b.size = StandInServer.GSON.toJson(b.albums).length();
        backups.add(b);
        return b;
    }

    /** The database fails to load: the device reports disk status 202 until a restore. */
    public void failLoad() {
        store.disk.status = 202;
    }

    public synchronized void restore(int mode, int index) throws Fail {
        if (running) throw new Fail(409, "a restore is running");
        Backup chosen = null;
        for (Backup b : backups) if (b.index == index) chosen = b;
        if (mode == 2 && chosen == null) throw new Fail(404, "no backup " + index);
        final Backup from = chosen;
        doMode = mode;
        doIndex = index;
        doProgress = 0;
        exitCode = 0;
        uiMode = 0;
        running = true;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(STEP_MS);
                uiMode = 1;
                for (int step = 1; step <= 5; step++) {
                    Thread.sleep(STEP_MS);
                    doProgress = step * 20;
                }
            } catch (InterruptedException e) {
                running = false;
                return;
            }
            if (mode != 0) {
                Map<Long, Album> albums = new LinkedHashMap<>();
                if (from != null) for (Album a : from.albums) albums.put(a.id, copy(a));
                synchronized (store) {
                    store.albums.clear();
                    store.albums.putAll(albums);
                }
            }
            if (store.disk.status == 202) store.disk.status = 999;
            exitCode = 1;
            uiMode = 2;
            running = false;
        }, "stand-in-dbrestore");
        t.setDaemon(true);
        t.start();
    }

    public void routes(Map<String, Route> routes) {
        routes.put("GET /v2/device/backupinfo", r -> {
            store.srv.device(r);
            List<Object> out = new ArrayList<>();
            synchronized (this) {
                for (Backup b : backups) out.add(obj("index", b.index, "date", b.date, "size", b.size));
            }
            return out;
        });
        routes.put("GET /v2/device/dbrestoreinfo", r -> {
            store.srv.device(r);
            return obj("doMode", doMode, "uiMode", uiMode, "exitCode", exitCode, "exitMessage", exitCode == 1 ? "ok" : "",
                    "doIndex", doIndex, "doProgress", doProgress);
        });
        // mode 0 start as it is, 1 start empty, 2 restore backup "fileindex"
        routes.put("GET /v2/device/dbrestore", r -> {
            store.srv.device(r);
            restore((int) r.num("mode", 0), (int) r.num("fileindex", 0));
            return null;
        });
    }
}

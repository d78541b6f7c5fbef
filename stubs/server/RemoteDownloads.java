/*
 * Stand-in for the device's offline downloads ("qd"): each added URL is fetched into the download
 * folder (on this machine only: there is no internet here, so a URL must name a loopback host),
 * and a share's files are saved there; each job keeps its record in DeviceStore.downloads, whose
 * status and lengths tell its progress ("waiting", "active", "complete", "error"). Used by
 * DeviceStore.
 */
package server;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.StandInServer.Fail;
import server.StandInServer.Route;

import static server.StandInServer.obj;

public class RemoteDownloads {
    /** Where the downloads go, as the app tells the user (FrpUnlockFragment). */
    public static final String DIR = "/public/NTDownload";
    /** What the device reports it can do: offline downloads and saving shares to it. */
    public static final List<String> CAPABILITY = List.of("qd_1.0", "qd_2.0");

    public final DeviceStore store;
    /** gid: the URL or the share's files to fetch, and the file written. */
    public final Map<String, Object> sources = new ConcurrentHashMap<>();
    public final Map<String, File> targets = new ConcurrentHashMap<>();

    public RemoteDownloads(DeviceStore store) {
        this.store = store;
    }

    public Map<String, Object> record(String name) {
        String gid = Long.toHexString(store.ids.getAndIncrement());
        Map<String, Object> d = obj("gid", gid, "fileName", name, "status", "waiting", "totalLength", 0L,
                "completedLength", 0L, "downloadSpeed", 0L, "uploadSpeed", 0, "connections", 0,
                "numSeeders", 0, "errorCode", 0, "errorMessage", "", "fileCount", 1, "dir", DIR);
        synchronized (store) {
            store.downloads.put(gid, d);
        }
        return d;
    }

    /** (Re)starts a download from the beginning. */
    public void start(String gid) {
        Map<String, Object> d = store.downloads.get(gid);
        if (d == null || "active".equals(d.get("status"))) return;
        d.put("status", "waiting");
        Thread t = new Thread(() -> run(gid, d), "stand-in-download-" + gid);
        t.setDaemon(true);
        t.start();
    }

    public boolean stopped(Map<String, Object> d) {
        return !"active".equals(d.get("status"));
    }

    public void run(String gid, Map<String, Object> d) {
        d.put("status", "active");
        d.put("completedLength", 0L);
        long start = System.currentTimeMillis();
        try {
            File dir = store.file(DIR);
            dir.mkdirs();
            Object src = sources.get(gid);
            if (src instanceof String) {
                HttpURLConnection c = (HttpURLConnection) new URL((String) src).openConnection(Proxy.NO_PROXY);
                if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
                d.put("totalLength", Math.max(0L, c.getContentLengthLong()));
                File to = targets.computeIfAbsent(gid, k -> DeviceStore.freeName(dir, (String) d.get("fileName")));
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                    if (copy(in, out, d, start)) return;
                }
            } else {
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) src;
                long total = 0;
                for (File f : files) total += size(f);
                d.put("totalLength", total);
                for (File f : files) {
                    File to = DeviceStore.freeName(dir, f.getName());
                    targets.putIfAbsent(gid, to);
                    if (save(f, to, d, start)) return;
                }
            }
            d.put("totalLength", d.get("completedLength"));
            d.put("downloadSpeed", 0L);
            d.put("status", "complete");
        } catch (Exception e) {
            d.put("errorCode", 1);
            d.put("errorMessage", String.valueOf(e.getMessage()));
            d.put("downloadSpeed", 0L);
            d.put("status", "error");
        }
    }

    /** A file's length, or the sum of a folder's files. */
    public static long size(File f) {
        File[] fs = f.listFiles();
        if (fs == null) return f.length();
        long n = 0;
        for (File c : fs) n += size(c);
        return n;
    }

    /** Copies a file, or a folder with its files, counting the bytes; true when stopped meanwhile. */
    public boolean save(File f, File to, Map<String, Object> d, long start) throws IOException {
        if (f.isDirectory()) {
            to.mkdirs();
            File[] fs = f.listFiles();
            if (fs != null) for (File c : fs) if (save(c, new File(to, c.getName()), d, start)) return true;
            return false;
        }
        try (InputStream in = Files.newInputStream(f.toPath()); OutputStream out = new FileOutputStream(to)) {
            return copy(in, out, d, start);
        }
    }

    /** Copies and counts; true when the download was paused or removed meanwhile. */
    public boolean copy(InputStream in, OutputStream out, Map<String, Object> d, long start) throws IOException {
        byte[] b = new byte[65536];
        int n;
        while ((n = in.read(b)) > 0) {
            if (stopped(d)) return true;
            out.write(b, 0, n);
            long done = (Long) d.get("completedLength") + n;
            d.put("completedLength", done);
            d.put("downloadSpeed", done * 1000 / Math.max(1, System.currentTimeMillis() - start));
        }
        return false;
    }

    /** Only this machine is reachable: a host name "localhost" or a loopback address literal. */
    public static boolean onThisMachine(URL u) {
        String h = u.getHost().replace("[", "").replace("]", "");
        try {
            return "localhost".equalsIgnoreCase(h)
                    || (h.matches("[0-9.]+|[0-9a-fA-F:]+") && InetAddress.getByName(h).isLoopbackAddress());
        } catch (IOException e) {
            return false;
        }
    }

    public void routes(Map<String, Route> routes) {
        routes.put("POST /nc/download/add/url", r -> {
            store.srv.device(r);
            List<String> gids = new ArrayList<>();
            List<String> urls = r.list("urls");
            if (urls.isEmpty()) urls = r.list("url");
            for (String s : urls) {
                URL u;
                try {
                    u = new URL(s.trim());
                } catch (IOException e) {
                    throw new Fail(400, "not a URL: " + s);
                }
                if (!u.getProtocol().startsWith("http")) throw new Fail(400, "only http and https links can be fetched");
                if (!onThisMachine(u)) throw new Fail(400, "no internet here: only links on this machine can be fetched");
                String name = URLDecoder.decode(u.getPath().substring(u.getPath().lastIndexOf('/') + 1), StandardCharsets.UTF_8);
                Map<String, Object> d = record(name.isEmpty() ? "download" : name);
                d.put("url", s.trim());
                sources.put((String) d.get("gid"), s.trim());
                start((String) d.get("gid"));
                gids.add((String) d.get("gid"));
            }
            if (gids.isEmpty()) throw new Fail(400, "no url");
            return gids;
        });
        // {sid, content:[{path, fileType}]}: the share's items, saved into the download folder
        routes.put("POST /nc/download/add/share", r -> {
            store.srv.device(r);
            DeviceStore.Share s = store.share(r.str("sid"));
            List<File> files = new ArrayList<>();
            if (r.body.has("content")) {
                for (JsonElement e : r.body.getAsJsonArray("content")) {
                    File f = store.existing(e.getAsJsonObject().get("path").getAsString());
                    boolean inside = false;
                    for (String id : s.ids) inside |= f.toPath().startsWith(store.file(id).toPath());
                    if (!inside) throw new Fail(422, "not in this share");
                    files.add(f);
                }
            }
            if (files.isEmpty()) throw new Fail(400, "nothing to save");
            Map<String, Object> d = record(files.get(0).getName());
            d.put("fileCount", files.size());
            sources.put((String) d.get("gid"), files);
            start((String) d.get("gid"));
            return List.of(d.get("gid"));
        });
    }
}

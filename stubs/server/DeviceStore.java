/*
 * Stand-in for the storage device's own REST calls: the files under one folder on disk (list,
 * tree, details, mkdir, rename, move, copy, delete to a recycle bin, find, import), the photo
 * library made of the pictures and videos in that folder, albums, AI lists, shares and family
 * ("enjoy") items, background tasks, offline downloads and the device's status and switches.
 * Everything is computed from the folder and from what the calls have sent. Used by StandInServer.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.StandInServer.Route;

import static server.StandInServer.obj;

public class DeviceStore {
    public final StandInServer srv;
    public final File root;
    /** Deleted files wait here until restored or removed for good; it is not listed. */
    public final File bin;
    public final AtomicLong ids = new AtomicLong(1);

    public DeviceStore(StandInServer srv, File root) {
        this.srv = srv;
        this.root = root.getAbsoluteFile();
        this.bin = new File(this.root, ".recycle");
        aiConfig.put("uid", srv.adminUid);
    }

    // ---------------------------------------------------------------- paths and files

    /** "/a/b" for a file under the root. */
    public String rel(File f) {
        String p = root.toPath().relativize(f.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
        return "/" + p;
    }

    /** The file for a device path; refuses anything outside the root or in the bin. */
    public File file(String path) throws Fail {
        if (path == null || path.isEmpty() || "0".equals(path) || "/".equals(path)) return root;
        File f = new File(root, path.startsWith("/") ? path.substring(1) : path).toPath().normalize().toFile();
        if (!f.toPath().startsWith(root.toPath()) || f.toPath().startsWith(bin.toPath())) throw new Fail(422, "path not allowed");
        return f;
    }

    public File existing(String path) throws Fail {
        File f = file(path);
        if (!f.exists()) throw new Fail(404, "no such file: " + path);
        return f;
    }

    public static String ext(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
    }

    /** 1 video, 2 picture, 3 audio, 4 apk, 5 text, 0 other. */
    public static int mediaType(String name) {
        String e = ext(name);
        if (List.of("mp4", "mov", "avi", "mkv", "3gp", "wmv", "flv", "m4v").contains(e)) return 1;
        if (List.of("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif").contains(e)) return 2;
        if (List.of("mp3", "wav", "flac", "aac", "m4a", "ogg", "amr").contains(e)) return 3;
        if ("apk".equals(e)) return 4;
        if (List.of("txt", "log", "md").contains(e)) return 5;
        return 0;
    }

    public Map<String, Object> info(File f) {
        boolean dir = f.isDirectory();
        Map<String, Object> m = obj("path", rel(f), "name", f.getName(), "size", dir ? 0 : f.length(),
                "fileType", dir ? 2 : 1, "mediaType", dir ? 0 : mediaType(f.getName()),
                "modifyTime", f.lastModified(), "importTime", f.lastModified(), "owner", srv.adminUid, "mode", 0,
                "id", (long) rel(f).hashCode() & 0xffffffffL);
        if (!dir && mediaType(f.getName()) != 0) m.put("md5", md5(f));
        Share s = sharing(rel(f));
        if (s != null) m.put("share", obj("shareId", s.id, "shareExpire", s.expiration));
        Enjoy e = enjoys.get(rel(f));
        if (e != null) m.put("enjoy", e.view());
        return m;
    }

    public List<File> children(File dir) {
        List<File> out = new ArrayList<>();
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) if (!f.equals(bin)) out.add(f);
        return out;
    }

    /** Sorts as the app's sort codes say: z name, m modified, u created, s size; u up, d down. */
    public static void sort(List<File> files, String code) {
        String c = code == null || code.length() < 2 ? "zu" : code;
        Comparator<File> by;
        switch (c.charAt(0)) {
            case 'm':
            case 'u':
                by = Comparator.comparingLong(File::lastModified);
                break;
            case 's':
                by = Comparator.comparingLong(File::length);
                break;
            default:
                by = Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT));
        }
        if (c.charAt(1) == 'd') by = by.reversed();
        Comparator<File> dirsFirst = Comparator.comparing(f -> !f.isDirectory());
        files.sort(dirsFirst.thenComparing(by));
    }

    /** "page,size" as the app sends it; the first number counts pages. */
    public Map<String, Object> page(List<?> all, String range) {
        int page = 0, size = all.size() == 0 ? 1 : all.size();
        if (range != null && range.contains(",")) {
            String[] p = range.split(",");
            page = Integer.parseInt(p[0].trim());
            size = Math.max(1, Integer.parseInt(p[1].trim()));
        }
        int from = Math.min(all.size(), page * size), to = Math.min(all.size(), from + size);
        return obj("content", new ArrayList<>(all.subList(from, to)), "totalItem", all.size(),
                "pageIndex", page, "pageSize", size);
    }

    /** The paths another account shared with the family whose permission lets this account in. */
    List<File> enjoyedBy(String u) throws Fail {
        List<File> fs = new ArrayList<>();
        for (Map.Entry<String, Enjoy> p : enjoys.entrySet()) {
            Enjoy e = p.getValue();
            if (!u.equals(e.by) && e.covers(u) && file(p.getKey()).exists()) fs.add(file(p.getKey()));
        }
        return fs;
    }

    /** The albums another account shared with the family whose permission lets this account in, as the app lists them. */
    synchronized List<Object> enjoyedAlbums(String u) {
        List<Object> out = new ArrayList<>();
        for (Album a : albums.values()) if (a.enjoy != null && !u.equals(a.enjoy.by) && a.enjoy.covers(u)) out.add(albumView(a));
        return out;
    }

    public Map<String, Object> folder(List<File> files, String range) {
        List<Object> infos = new ArrayList<>();
        for (File f : files) infos.add(info(f));
        Map<String, Object> m = page(infos, range);
        m.put("root", new ArrayList<>());
        m.put("enjoy", new ArrayList<>());
        m.put("system", new ArrayList<>());
        return m;
    }

    public final Map<String, String> md5Cache = new HashMap<>();

    public synchronized String md5(File f) {
        String key = f.getAbsolutePath() + "|" + f.length() + "|" + f.lastModified();
        String v = md5Cache.get(key);
        if (v == null) {
            v = md5Of(f);
            md5Cache.put(key, v);
        }
        return v;
    }

    /**
     * The file digest the app computes (app.storage.FileDigest): MD5 of the whole file up to
     * 20 MiB; above that, MD5 of its first and last 10 MiB.
     */
    public static String md5Of(File f) {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(f, "r")) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            long len = in.length(), part = 10L << 20;
            if (len <= 2 * part) {
                update(md, in, len);
            } else {
                update(md, in, part);
                in.seek(len - part);
                update(md, in, part);
            }
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static void update(MessageDigest md, java.io.RandomAccessFile in, long count) throws IOException {
        byte[] b = new byte[65536];
        while (count > 0) {
            int n = in.read(b, 0, (int) Math.min(b.length, count));
            if (n < 0) break;
            md.update(b, 0, n);
            count -= n;
        }
    }

    /** A free name in dir: "a.txt", else "a(1).txt" ... */
    public static File freeName(File dir, String name) {
        File f = new File(dir, name);
        int i = name.lastIndexOf('.');
        String base = i <= 0 ? name : name.substring(0, i), e = i <= 0 ? "" : name.substring(i);
        for (int n = 1; f.exists(); n++) f = new File(dir, base + "(" + n + ")" + e);
        return f;
    }

    public static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] fs = from.listFiles();
            if (fs != null) for (File f : fs) copyTree(f, new File(to, f.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void deleteTree(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File c : fs) deleteTree(c);
        f.delete();
    }

    public void walk(File dir, List<File> into) {
        for (File f : children(dir)) {
            into.add(f);
            if (f.isDirectory()) walk(f, into);
        }
    }

    // ---------------------------------------------------------------- recycle bin

    public static class Binned {
        long stickId, opId, dTime, size;
        int opType, type;
        String path, shortName, md5;
        File stored;
    }

    public final List<Binned> binned = new ArrayList<>();

    /** Moves the files into the bin as one operation. */
    public synchronized void recycle(List<File> files) throws Fail {
        long op = ids.getAndIncrement();
        bin.mkdirs();
        for (File f : files) {
            if (!f.exists() || f.equals(root)) continue;
            Binned b = new Binned();
            b.stickId = ids.getAndIncrement();
            b.opId = op;
            b.dTime = System.currentTimeMillis();
            b.path = rel(f);
            b.shortName = f.getName();
            b.size = f.isDirectory() ? 0 : f.length();
            b.type = f.isDirectory() ? 2 : 1;
            b.md5 = f.isDirectory() ? "" : md5(f);
            b.stored = new File(bin, b.stickId + "_" + f.getName());
            if (!f.renameTo(b.stored)) throw new Fail(500, "cannot delete " + b.path);
            binned.add(b);
        }
        for (Binned b : binned) if (b.opId == op) b.opType = files.size();
    }

    public Map<String, Object> binView(Binned b) {
        return obj("opId", b.opId, "opType", b.opType, "opShortName", b.shortName, "dTime", b.dTime,
                "stickId", b.stickId, "shortName", b.shortName, "path", b.path, "size", b.size,
                "opTotal", b.opType, "md5", b.md5, "type", b.type);
    }

    /** The bin entries named by {all, operators:[{all, opId, ids:[stickId]}]}. */
    public List<Binned> picked(Req r) {
        List<Binned> out = new ArrayList<>();
        if (r.flag("all")) return new ArrayList<>(binned);
        if (r.body.has("operators")) {
            for (com.google.gson.JsonElement e : r.body.getAsJsonArray("operators")) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                long op = o.has("opId") ? o.get("opId").getAsLong() : -1;
                boolean all = o.has("all") && o.get("all").getAsBoolean();
                Set<Long> want = new LinkedHashSet<>();
                if (o.has("ids")) for (com.google.gson.JsonElement i : o.getAsJsonArray("ids")) want.add(i.getAsLong());
                for (Binned b : binned) if (b.opId == op && (all || want.contains(b.stickId))) out.add(b);
            }
        }
        return out;
    }

    public synchronized void restore(List<Binned> list) throws Fail {
        for (Binned b : list) {
            File to = file(b.path);
            to.getParentFile().mkdirs();
            if (to.exists()) to = freeName(to.getParentFile(), to.getName());
            b.stored.renameTo(to);
            binned.remove(b);
        }
    }

    public synchronized void purge(List<Binned> list) {
        for (Binned b : list) {
            deleteTree(b.stored);
            binned.remove(b);
        }
    }

    // ---------------------------------------------------------------- background tasks

    public final Map<String, Map<String, Object>> tasks = new LinkedHashMap<>();

    /** Runs a copy/move/import at once and keeps its record for /v3/async/* (a save, "saveto", for /v3/saveto/*). */
    public synchronized Map<String, Object> task(int type, String name, String dest, List<String> src, int success, int failure) {
        String id = String.valueOf(ids.getAndIncrement());
        int total = success + failure;
        Map<String, Object> t = obj("id", id, "asyncId", id, "type", type, "clazz", name, "status", 1, "uid", srv.adminUid,
                "createTime", System.currentTimeMillis(), "updateTime", System.currentTimeMillis(), "toPath", dest,
                "paramObj", obj("count", src.size(), "dest", dest, "name", name, "owner", srv.adminUid, "srcList", src),
                "progress", obj("now", total, "percent", 100.0, "total", total),
                "noteObj", obj("failure", failure, "status", failure == 0 ? 0 : 1, "success", success, "total", total),
                "note", StandInServer.GSON.toJson(obj("success", success, "failure", failure)));
        tasks.put(id, t);
        return obj("asyncId", id);
    }

    public int copyOrMove(Req r, boolean move) throws Fail {
        File dest = existing(r.str("dest", "/"));
        if (!dest.isDirectory()) throw new Fail(400, "destination is not a folder");
        int ok = 0;
        for (String s : r.list("src")) {
            File from = file(s);
            if (!from.exists() || dest.toPath().startsWith(from.toPath())) continue;
            File to = freeName(dest, from.getName());
            try {
                if (move) {
                    if (from.getParentFile().equals(dest)) {
                        ok++;
                        continue;
                    }
                    Files.move(from.toPath(), to.toPath());
                } else {
                    copyTree(from, to);
                }
                ok++;
            } catch (IOException e) {
                // counted as a failure below
            }
        }
        return ok;
    }

    // ---------------------------------------------------------------- photo library and albums

    public long libVersion = 1;
    public Set<String> libSnapshot = new LinkedHashSet<>();
    /** Per version: what was added ("+md5") and removed ("-md5") to reach it. */
    public final Map<Long, List<String>> libLog = new LinkedHashMap<>();

    /** All pictures and videos by md5, re-scanned on each call. */
    public synchronized Map<String, File> library() {
        Map<String, File> out = new LinkedHashMap<>();
        List<File> all = new ArrayList<>();
        walk(root, all);
        for (File f : all) {
            int t = f.isFile() ? mediaType(f.getName()) : 0;
            if (t == 1 || t == 2) out.putIfAbsent(md5(f), f);
        }
        if (!out.keySet().equals(libSnapshot)) {
            List<String> changes = new ArrayList<>();
            for (String m : out.keySet()) if (!libSnapshot.contains(m)) changes.add("+" + m);
            for (String m : libSnapshot) if (!out.containsKey(m)) changes.add("-" + m);
            libVersion++;
            libLog.put(libVersion, changes);
            libSnapshot = new LinkedHashSet<>(out.keySet());
        }
        return out;
    }

    public Map<String, Object> photo(String md5, File f) {
        return obj("md5", md5, "name", f.getName(), "path", rel(f), "size", f.length(), "type", mediaType(f.getName()),
                "shootingTimestamp", f.lastModified(), "videoDuration", 0, "mediaType", mediaType(f.getName()));
    }

    public Map<String, Object> libDiff(long since) {
        Map<String, File> lib = library();
        List<Object> add = new ArrayList<>();
        List<String> del = new ArrayList<>();
        if (since <= 0 || !libLog.containsKey(since) && since != 1) {
            for (Map.Entry<String, File> e : lib.entrySet()) add.add(photo(e.getKey(), e.getValue()));
        } else {
            Set<String> plus = new LinkedHashSet<>(), minus = new LinkedHashSet<>();
            for (Map.Entry<Long, List<String>> e : libLog.entrySet()) {
                if (e.getKey() <= since) continue;
                for (String c : e.getValue()) {
                    String m = c.substring(1);
                    if (c.charAt(0) == '+') {
                        plus.add(m);
                        minus.remove(m);
                    } else {
                        minus.add(m);
                        plus.remove(m);
                    }
                }
            }
            for (String m : plus) if (lib.containsKey(m)) add.add(photo(m, lib.get(m)));
            del.addAll(minus);
        }
        return obj("version", libVersion, "flag", true, "count", lib.size(), "add", add, "del", del);
    }

    public static class Album {
        long id;
        String name;
        long createTime = System.currentTimeMillis();
        long parentId;
        boolean group;
        /** Its family ("enjoy") permission, or null while not shared with the family. */
        Enjoy enjoy;
        List<String> md5s = new ArrayList<>();
    }

    public final Map<Long, Album> albums = new LinkedHashMap<>();

    public Album album(Req r) throws Fail {
        long id = r.num("albumId", r.num("id", -1));
        Album a = albums.get(id);
        if (a == null) a = ai.group(id);
        if (a == null) throw new Fail(404, "no such album");
        return a;
    }

    /** As the app's HiPhotoAlbumListBean: type 1 album, 5 group; homePicList the cover md5s. */
    public Map<String, Object> albumView(Album a) {
        Map<String, File> lib = library();
        a.md5s.removeIf(m -> !lib.containsKey(m));
        List<String> covers = new ArrayList<>();
        int children = 0;
        if (a.group) {
            for (Album c : albums.values()) {
                if (c.parentId != a.id) continue;
                children++;
                c.md5s.removeIf(m -> !lib.containsKey(m));
                if (!c.md5s.isEmpty() && covers.size() < 4) covers.add(c.md5s.get(0));
            }
        } else {
            covers.addAll(a.md5s.subList(0, Math.min(4, a.md5s.size())));
        }
        Map<String, Object> m = obj("albumId", a.id, "name", a.name, "type", a.group ? 5 : 1, "owner", srv.adminUid,
                "count", a.md5s.size(), "photoNum", a.md5s.size(), "albumCount", children, "homePicList", covers,
                "createTime", a.createTime, "updateTime", a.createTime, "contentUpdateTime", a.createTime, "enable", true);
        if (a.enjoy != null) m.put("enjoy", a.enjoy.view());
        return m;
    }

    /** A family ("enjoy") permission as the app sent it (EnjoyBean's fields) and the account that set it. */
    public static class Enjoy {
        String by;
        long basicPermission;
        /** Per member: {uid, permission}. */
        List<Object> detailPermission = new ArrayList<>();

        /** The permission a request sends, or null when it sends none (the app's "turn off"). */
        static Enjoy of(Req r, String by) {
            Enjoy e = new Enjoy();
            e.by = by;
            e.basicPermission = r.num("basicPermission", 0);
            if (r.body.has("detailPermission") && r.body.get("detailPermission").isJsonArray()) {
                for (com.google.gson.JsonElement d : r.body.getAsJsonArray("detailPermission")) {
                    com.google.gson.JsonObject o = d.getAsJsonObject();
                    e.detailPermission.add(obj("uid", o.get("uid").getAsString(), "permission", o.get("permission").getAsInt()));
                }
            }
            return e.basicPermission == 0 && e.detailPermission.isEmpty() ? null : e;
        }

        /** Whether it lets this account in: basicPermission not 0, or the account among detailPermission. */
        boolean covers(String uid) {
            if (basicPermission != 0) return true;
            for (Object d : detailPermission) if (uid.equals(((Map<?, ?>) d).get("uid"))) return true;
            return false;
        }

        Map<String, Object> view() {
            return obj("basicPermission", basicPermission, "detailPermission", detailPermission);
        }
    }

    public List<String> md5List(Req r) {
        for (String k : new String[] {"md5s", "list", "md5", "ids", "paths"}) {
            List<String> l = r.list(k);
            if (!l.isEmpty()) {
                if (!"paths".equals(k)) return l;
                List<String> out = new ArrayList<>();
                for (String p : l) {
                    try {
                        File f = file(p);
                        if (f.isFile()) out.add(md5(f));
                    } catch (Fail e) {
                        // not a device path
                    }
                }
                return out;
            }
        }
        return new ArrayList<>();
    }

    // ---------------------------------------------------------------- shares

    public static class Share {
        String id, tag, pw, rule = "", forbiden = "", owner;
        /** When the share ends, in epoch milliseconds as the app compares it; -1: never. */
        long expiration = -1;
        List<String> members = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        long created = System.currentTimeMillis();
    }

    public final Map<String, Share> shares = new LinkedHashMap<>();

    /** The end of a share that lasts the given seconds (the app sends -1 for a share that never ends). */
    static long expiry(long seconds) {
        return seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : -1;
    }

    public Share share(String sid) throws Fail {
        Share s = sid == null ? null : shares.get(sid);
        if (s == null) throw new Fail(2006, "no such share");
        return s;
    }

    /** A share that another account made for these members (no second account signs in here: a test gives it). */
    public synchronized Share shareFrom(String owner, String tag, List<String> items, String... members) {
        Share s = new Share();
        s.id = "s" + ids.getAndIncrement();
        s.owner = owner;
        s.tag = tag;
        s.ids = new ArrayList<>(items);
        s.members.addAll(List.of(members));
        shares.put(s.id, s);
        return s;
    }

    public Map<String, Object> shareView(Share s, boolean withContent) {
        List<Object> content = new ArrayList<>();
        if (withContent) {
            for (String id : s.ids) {
                if (s.tag != null && s.tag.toUpperCase(Locale.ROOT).contains("ALBUM")) {
                    try {
                        Album a = albums.get(Long.parseLong(id));
                        if (a != null) content.add(albumView(a));
                    } catch (NumberFormatException e) {
                        // not an album id
                    }
                } else {
                    try {
                        File f = file(id);
                        if (f.exists()) content.add(info(f));
                    } catch (Fail e) {
                        // outside the folder
                    }
                }
            }
        }
        List<Object> details = new ArrayList<>();
        for (String m : s.members) details.add(obj("uid", m, "nickname", srv.accounts.nicknameOf(m), "head_img_url", ""));
        return obj("basic", obj("share_id", s.id, "ssid", s.id, "tag", s.tag, "pw", s.pw, "expiration", s.expiration,
                        "forbiden", s.forbiden, "content", content, "device", srv.deviceBean(),
                        "owner", obj("id", s.owner, "nickname", srv.accounts.nicknameOf(s.owner), "telephone", srv.accounts.phoneOf(s.owner), "head_img_url", "")),
                "config", obj("list", s.members, "rule", s.rule), "url", srv.getBaseUrl() + "/s/" + s.id,
                "shareTip", ShareText.tip(s, srv.getBaseUrl() + "/s/" + s.id), "visitors", obj("capacity", 20, "list", s.members, "details", details));
    }

    /** The file share that holds this path, or null. */
    public synchronized Share sharing(String path) {
        for (Share s : shares.values()) {
            if ((s.tag == null || !s.tag.toUpperCase(Locale.ROOT).contains("ALBUM")) && s.ids.contains(path)) return s;
        }
        return null;
    }

    public synchronized List<Object> shareList(String uid, boolean mine, String type) {
        List<Object> out = new ArrayList<>();
        for (Share s : shares.values()) {
            boolean own = uid.equals(s.owner);
            if (mine ? !own : own || !s.members.contains(uid)) continue;
            boolean listed = type == null || type.isEmpty() || s.tag == null;
            // type may list several, comma-joined: any of them matches
            for (String t : listed ? new String[0] : type.split(","))
                listed |= s.tag.equalsIgnoreCase(t) || s.tag.toUpperCase(Locale.ROOT).contains(t.toUpperCase(Locale.ROOT));
            if (!listed) continue;
            out.add(shareView(s, true));
        }
        return out;
    }

    // ---------------------------------------------------------------- offline downloads, device

    public final Map<String, Map<String, Object>> downloads = new LinkedHashMap<>();
    public boolean familyEnjoy;
    /** The family permission of each path given family access, in the order given. */
    public final Map<String, Enjoy> enjoys = new LinkedHashMap<>();
    public boolean light = true;
    public boolean aiOn;
    public final AiGroups ai = new AiGroups(this);
    public Map<String, Object> aiConfig = obj("id", 1, "minCount", 5, "status", 0, "customRelations", new ArrayList<>(),
            "createTime", System.currentTimeMillis(), "updateTime", System.currentTimeMillis());
    public final Map<String, Map<String, Object>> lanShares = new HashMap<>();
    public final Map<String, Long> lastAck = new HashMap<>();
    public final DiskJobs disk = new DiskJobs(this);
    public final DbBackups db = new DbBackups(this);
    public final RemoteDownloads remote = new RemoteDownloads(this);

    public Map<String, Object> deviceInfo() {
        long total = root.getTotalSpace(), free = root.getUsableSpace();
        return obj("did", srv.did, "deviceName", srv.deviceName, "devicename", srv.deviceName, "mac", srv.mac(),
                "sn", "SN0001", "model", "stand-in", "hwproj", "stand-in", "version", "2.8.45", "versionCode", 20845,
                "aiversion", 1, "lanIp", "127.0.0.1", "wanIp", "127.0.0.1", "netType", 1, "ethSpeed", 1000,
                "ethDuplex", 1, "totalSize", total, "usedSize", total - free, "dataDiskFull", free <= 0,
                "hddStatus", disk.status, "hddStatusExtern", disk.status, "state", 0, "features", 1 /* bit 0: smart albums */,
                "capabilityString", String.join(",", RemoteDownloads.CAPABILITY), "online", true, "errorcode", 0, "errormessage", "", "hwversion", "1.0", "nick_name", srv.accounts.nicknameOf(srv.adminUid), "admin_uid", srv.adminUid,
                "telephone", srv.accounts.phoneOf(srv.adminUid), "bind_flag", srv.adminUid == null ? 0 : 1,
                "admin", srv.adminUid == null ? null : obj("nickname", srv.accounts.nicknameOf(srv.adminUid), "id", srv.adminUid, "telephone", srv.accounts.phoneOf(srv.adminUid)));
    }

    public Map<String, Object> lanShare(String kind) {
        return lanShares.computeIfAbsent(kind, k -> obj("state", false, "user", srv.adminUid == null ? "" : srv.accounts.phoneOf(srv.adminUid),
                "netbiosname", "STANDIN", "optType", 0, "uid", srv.adminUid, "password", ""));
    }

    // ---------------------------------------------------------------- routes

    public void routes(Map<String, Route> routes) {
        routes.put("POST /v2/auth", srv::authorize);
        routes.put("GET /v1/device/info", r -> {
            // asked with the user token (DeviceAuthApi), the device named in Domain-Name; or of the
            // cloud by mac (GroupApi.getSearchDeviceInfo)
            if (r.header("Domain-Name") != null) {
                srv.member(r, r.header("Domain-Name"));
                if (srv.poweredOff) throw new Fail(503, "device is powered off");
            } else {
                srv.user(r);
                if (r.str("mac") != null && !srv.isDeviceKey(r.str("mac"))) throw new Fail(404, "unknown device");
            }
            return deviceInfo();
        });

        // ---- files ----
        routes.put("GET /v3/file/list", r -> {
            String u = srv.caller(r);
            File dir = existing(r.str("path"));
            if (!dir.isDirectory()) throw new Fail(400, "not a folder");
            List<File> fs = children(dir);
            sort(fs, r.str("sort"));
            Map<String, Object> m = folder(fs, r.str("range"));
            // the root's "enjoy": what others shared with the family that lets this account in
            if (dir.equals(root)) m.put("enjoy", folder(enjoyedBy(u), null).get("content"));
            return m;
        });
        routes.put("GET /v3/file/tree", r -> {
            srv.device(r);
            List<Object> dirs = new ArrayList<>();
            for (File f : children(existing(r.str("path")))) if (f.isDirectory()) dirs.add(info(f));
            return obj("content", dirs, "totalItem", dirs.size());
        });
        Route details = r -> {
            srv.device(r);
            File f = r.str("md5") != null ? library().get(r.str("md5")) : existing(r.str("path"));
            if (f == null) throw new Fail(404, "no such photo");
            // name: the names the file is known by, the display name last; relativePath: its folder
            return obj("info", info(f), "name", List.of(f.getName()), "size", f.isFile() ? f.length() : 0,
                    "relativePath", f.equals(root) ? "/" : rel(f.getParentFile()), "mediaInfo", ExifLines.of(f));
        };
        routes.put("GET /v3/file/details", details);
        routes.put("GET /v3/library/details", details);
        routes.put("POST /v3/file/mkdir", r -> {
            srv.device(r);
            File parent = existing(r.str("path"));
            String name = r.str("name", "");
            if (name.isEmpty() || name.contains("/") || "..".equals(name) || ".".equals(name)) throw new Fail(400, "bad folder name");
            File d = new File(parent, name);
            if (d.exists()) throw new Fail(421, "already exists");
            if (!d.mkdir()) throw new Fail(422, "cannot create folder");
            return info(d);
        });
        routes.put("POST /v3/file/rename", r -> {
            srv.device(r);
            File f = existing(r.str("path"));
            String name = r.str("name", "");
            if (f.equals(root) || name.isEmpty() || name.contains("/") || "..".equals(name) || ".".equals(name)) throw new Fail(400, "bad name");
            File to = new File(f.getParentFile(), name);
            if (to.exists()) throw new Fail(421, "already exists");
            if (!f.renameTo(to)) throw new Fail(422, "cannot rename");
            return info(to);
        });
        routes.put("POST /v3/file/copy", r -> {
            srv.device(r);
            int ok = copyOrMove(r, false);
            return task(1, "copy", r.str("dest", "/"), r.list("src"), ok, r.list("src").size() - ok);
        });
        routes.put("POST /v3/file/move", r -> {
            srv.device(r);
            int ok = copyOrMove(r, true);
            return task(2, "move", r.str("dest", "/"), r.list("src"), ok, r.list("src").size() - ok);
        });
        routes.put("POST /v3/file/import", r -> {
            srv.device(r);
            List<String> src = r.list("src").isEmpty() ? r.list("paths") : r.list("src");
            Album a = albums.get(r.num("albumId", -1));
            int ok = 0;
            for (String s : src) {
                File f = file(s);
                if (f.isFile() && (mediaType(f.getName()) == 1 || mediaType(f.getName()) == 2)) {
                    ok++;
                    if (a != null && !a.md5s.contains(md5(f))) a.md5s.add(md5(f));
                }
            }
            library();
            return task(3, "import", a == null ? "" : a.name, src, ok, src.size() - ok);
        });
        routes.put("POST /v3/file/remove3", r -> {
            srv.device(r);
            File dir = existing(r.str("path"));
            List<File> fs = new ArrayList<>();
            for (String n : r.list("names")) fs.add(n.startsWith("/") ? file(n) : file(rel(new File(dir, n))));
            recycle(fs);
            return "ok";
        });
        routes.put("POST /v3/file/remove/abspath", r -> {
            srv.device(r);
            List<File> fs = new ArrayList<>();
            for (String p : r.list("absPaths")) fs.add(file(p));
            recycle(fs);
            return "ok";
        });
        routes.put("POST /v3/safe/file/remove3", r -> {
            srv.device(r);
            File dir = existing(r.str("path"));
            for (String n : r.list("names")) deleteTree(n.startsWith("/") ? file(n) : file(rel(new File(dir, n))));
            return "ok";
        });
        routes.put("POST /v3/file/find", r -> {
            srv.device(r);
            String q = r.str("query", "").toLowerCase(Locale.ROOT);
            List<File> all = new ArrayList<>(), hits = new ArrayList<>();
            walk(existing(r.str("path")), all);
            for (File f : all) if (!q.isEmpty() && f.getName().toLowerCase(Locale.ROOT).contains(q)) hits.add(f);
            sort(hits, r.str("sort"));
            return folder(hits, r.str("range"));
        });

        // ---- recycle bin ----
        Route binList = r -> {
            srv.device(r);
            boolean media = r.path.contains("/media/") || "media".equals(r.str("type"));
            List<Object> out = new ArrayList<>();
            synchronized (this) {
                for (Binned b : binned) if (!media || mediaType(b.shortName) == 1 || mediaType(b.shortName) == 2) out.add(binView(b));
            }
            return page(out, r.str("range"));
        };
        routes.put("GET /v3/recycle/file/list", binList);
        routes.put("GET /v3/recycle/media/list", binList);
        routes.put("POST /v3/recycle/restore3", r -> {
            srv.device(r);
            restore(picked(r));
            return "ok";
        });
        routes.put("POST /v3/recycle/remove3", r -> {
            srv.device(r);
            purge(picked(r));
            return "ok";
        });
        routes.put("GET /v3/recycle/restore3/all", r -> {
            srv.device(r);
            restore(new ArrayList<>(binned));
            return null;
        });
        routes.put("GET /v3/recycle/remove3/all", r -> {
            srv.device(r);
            purge(new ArrayList<>(binned));
            return null;
        });

        // ---- family ("enjoy") items ----
        routes.put("GET /v3/enjoy/file/list", r -> {
            return folder(enjoyedBy(srv.caller(r)), null);
        });
        routes.put("POST /v3/enjoy/file/permissions", r -> {
            String u = srv.caller(r);
            String p = rel(existing(r.str("path")));
            Enjoy e = Enjoy.of(r, u);
            if (e == null) enjoys.remove(p);
            else enjoys.put(p, e);
            return null;
        });
        routes.put("GET /v3/file/query/familyenjoy", r -> {
            srv.device(r);
            return obj("familyenjoy", familyEnjoy);
        });
        routes.put("GET /v3/file/familyenjoy", r -> {
            srv.device(r);
            familyEnjoy = r.flag("on");
            return obj("familyenjoy", familyEnjoy);
        });
        routes.put("GET /v3/enjoy/album/list", r -> {
            return withLists(page(enjoyedAlbums(srv.caller(r)), r.str("range")));
        });
        routes.put("POST /v3/enjoy/album/permissions", r -> {
            String u = srv.caller(r);
            Album a = album(r);
            a.enjoy = Enjoy.of(r, u);
            return null;
        });

        // ---- shares made on the device ----
        routes.put("POST /v3/share/add", r -> {
            String u = srv.device(r);
            Share s = new Share();
            s.id = "s" + ids.getAndIncrement();
            s.owner = u;
            s.tag = r.str("tag", "FILE");
            s.pw = r.num("pw", 0) != 0 ? String.format("%04d", srv.random.nextInt(10000)) : "";
            s.expiration = expiry(r.num("expiration", -1));
            s.ids = r.list("ids");
            if (r.body.has("config") && r.body.get("config").isJsonObject()) {
                com.google.gson.JsonObject c = r.body.getAsJsonObject("config");
                if (c.has("list")) for (com.google.gson.JsonElement e : c.getAsJsonArray("list")) s.members.add(e.getAsString());
                if (c.has("rule")) s.rule = c.get("rule").getAsString();
            }
            if (s.ids.isEmpty()) throw new Fail(400, "nothing to share");
            synchronized (this) {
                shares.put(s.id, s);
            }
            return shareView(s, true);
        });
        routes.put("POST /v3/share/del", r -> {
            srv.device(r);
            List<String> l = r.list("ids");
            if (l.isEmpty()) l = r.list("shareIds");
            if (l.isEmpty() && r.str("sid", r.str("shareId")) != null) l.add(r.str("sid", r.str("shareId")));
            synchronized (this) {
                for (String id : l) shares.remove(id);
            }
            return null;
        });
        routes.put("GET /v3/share/file/list", r -> {
            String u = srv.device(r);
            if (r.str("shareId", r.str("sid")) == null) {
                // no share named (my shares): the files of the caller's own shares
                Set<File> fs = new LinkedHashSet<>();
                synchronized (this) {
                    for (Share x : shares.values()) {
                        for (String id : x.ids) if (u.equals(x.owner) && sharing(id) == x && file(id).exists()) fs.add(file(id));
                    }
                }
                return folder(new ArrayList<>(fs), r.str("range"));
            }
            Share s = share(r.str("shareId", r.str("sid")));
            String p = r.str("path");
            if (p == null || p.isEmpty()) {
                List<File> fs = new ArrayList<>();
                for (String id : s.ids) if (file(id).exists()) fs.add(file(id));
                return folder(fs, r.str("range"));
            }
            boolean inside = false;
            for (String id : s.ids) inside |= file(p).toPath().startsWith(file(id).toPath());
            if (!inside) throw new Fail(422, "not in this share");
            List<File> fs = children(existing(p));
            sort(fs, r.str("sort"));
            return folder(fs, r.str("range"));
        });
        routes.put("GET /v3/share/album/list", r -> {
            srv.device(r);
            List<Object> out = new ArrayList<>();
            for (Share s : shares.values()) {
                if (s.tag == null || !s.tag.toUpperCase(Locale.ROOT).contains("ALBUM")) continue;
                for (String id : s.ids) {
                    Album a = albums.get(Long.parseLong(id));
                    if (a != null) out.add(albumView(a));
                }
            }
            return withLists(page(out, r.str("range")));
        });

        // ---- photo library ----
        routes.put("GET /v3/library/version", r -> {
            srv.device(r);
            Map<String, File> lib = library();
            long size = 0;
            for (File f : lib.values()) size += f.length();
            return obj("version", libVersion, "flag", true,
                    "snapshot", obj("count", lib.size(), "md5", Integer.toHexString(lib.keySet().hashCode()), "path", "/",
                            "size", size, "version", libVersion));
        });
        routes.put("GET /v3/library/full", r -> {
            srv.device(r);
            return libDiff(0);
        });
        routes.put("GET /v3/library/diff", r -> {
            srv.device(r);
            return libDiff(r.num("version", 0));
        });
        routes.put("POST /v3/library/check", r -> {
            srv.device(r);
            return libDiff(r.num("version", 0));
        });
        routes.put("POST /v3/library/info", r -> {
            srv.device(r);
            Map<String, File> lib = library();
            List<Object> out = new ArrayList<>();
            for (String m : md5List(r)) if (lib.containsKey(m)) out.add(photo(m, lib.get(m)));
            return out;
        });
        routes.put("POST /v3/library/remove3", r -> {
            srv.device(r);
            Map<String, File> lib = library();
            List<File> fs = new ArrayList<>();
            for (String m : md5List(r)) if (lib.containsKey(m)) fs.add(lib.get(m));
            recycle(fs);
            library();
            return "ok";
        });

        // ---- albums ----
        routes.put("GET /v3/album/list", r -> {
            String u = srv.caller(r);
            List<Object> out = new ArrayList<>();
            long parent = r.num("parentId", 0);
            synchronized (this) {
                for (Album a : albums.values()) if (a.parentId == parent) out.add(albumView(a));
            }
            Map<String, Object> m = withLists(page(out, r.str("range")));
            m.put("enjoy", enjoyedAlbums(u));
            return m;
        });
        routes.put("GET /v3/album/info", r -> {
            srv.device(r);
            return albumView(album(r));
        });
        routes.put("POST /v3/album/create", r -> {
            srv.device(r);
            String name = r.str("name", r.str("albumName", ""));
            if (name.isEmpty()) throw new Fail(400, "album needs a name");
            Album a = new Album();
            a.id = ids.getAndIncrement();
            a.name = name;
            a.parentId = r.num("parentId", 0);
            a.md5s.addAll(md5List(r));
            synchronized (this) {
                albums.put(a.id, a);
            }
            return albumView(a);
        });
        routes.put("POST /v3/album/update", r -> {
            srv.device(r);
            Album a = album(r);
            if (r.str("name") != null) a.name = r.str("name");
            return albumView(a);
        });
        routes.put("POST /v3/album/remove3", r -> {
            srv.device(r);
            List<String> l = r.list("albumIds");
            if (l.isEmpty()) l = r.list("ids");
            if (l.isEmpty() && r.str("albumId") != null) l.add(r.str("albumId"));
            synchronized (this) {
                for (String id : l) albums.remove((long) Double.parseDouble(id));
            }
            return "ok";
        });
        Route groupAdd = r -> {
            srv.device(r);
            Album g = new Album();
            g.id = ids.getAndIncrement();
            g.name = r.str("name", "group");
            g.group = true;
            synchronized (this) {
                albums.put(g.id, g);
                for (String id : r.list("albumIds")) {
                    Album a = albums.get((long) Double.parseDouble(id));
                    if (a != null) a.parentId = g.id;
                }
            }
            return albumView(g);
        };
        routes.put("POST /v3/album/group/add", groupAdd);
        routes.put("POST /v3/album/group/del", r -> {
            srv.device(r);
            Album g = album(r);
            synchronized (this) {
                for (Album a : albums.values()) if (a.parentId == g.id) a.parentId = g.parentId;
                albums.remove(g.id);
            }
            return null;
        });
        routes.put("GET /v3/album/media/list", r -> {
            srv.device(r);
            Album a = album(r);
            Map<String, File> lib = library();
            List<Object> out = new ArrayList<>();
            // each photo carries its md5 as the cursor ("index") that a later page starts after
            String after = r.str("index");
            for (String m : a.md5s) {
                if (lib.containsKey(m) && after == null) {
                    Map<String, Object> one = photo(m, lib.get(m));
                    one.put("index", m);
                    out.add(one);
                }
                if (m.equals(after)) after = null;
            }
            Map<String, Object> p = page(out, r.str("range"));
            int videos = 0;
            for (String m : a.md5s) if (lib.containsKey(m) && mediaType(lib.get(m).getName()) == 1) videos++;
            p.put("classifyCount", obj("imageCount", out.size() - videos, "videoCount", videos));
            return p;
        });
        routes.put("POST /v3/album/media/add", r -> {
            srv.device(r);
            Album a = album(r);
            Map<String, File> lib = library();
            int n = 0;
            for (String m : md5List(r)) if (lib.containsKey(m) && !a.md5s.contains(m)) {
                a.md5s.add(m);
                n++;
            }
            return obj("success", n, "status", 0);
        });
        routes.put("POST /v3/album/media/del", r -> {
            srv.device(r);
            album(r).md5s.removeAll(md5List(r));
            return "ok";
        });
        routes.put("POST /v3/album/media/move", r -> {
            srv.device(r);
            Album from = albums.get(r.num("oldAlbumId", r.num("albumId", -1)));
            Album to = albums.get(r.num("newAlbumId", -1));
            if (from == null || to == null) throw new Fail(404, "no such album");
            for (String m : md5List(r)) if (from.md5s.remove(m) && !to.md5s.contains(m)) to.md5s.add(m);
            return null;
        });
        routes.put("POST /v3/album/media/sort", r -> {
            srv.device(r);
            Album a = album(r);
            List<String> order = md5List(r);
            List<String> rest = new ArrayList<>(a.md5s);
            rest.removeAll(order);
            a.md5s.retainAll(order);
            a.md5s.sort(Comparator.comparingInt(order::indexOf));
            a.md5s.addAll(rest);
            return null;
        });
        routes.put("POST /v3/album/export", r -> {
            srv.device(r);
            File dest = existing(r.str("exportPath", "/"));
            // type 1 (album_export_model_time): a folder per day, the day the timeline groups a photo under
            SimpleDateFormat day = r.num("exportType", 0) == 1 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US) : null;
            if (day != null) day.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            Map<String, File> lib = library();
            List<String> src = new ArrayList<>();
            int ok = 0;
            for (String id : r.list("albumIds")) {
                Album a = albums.get((long) Double.parseDouble(id));
                if (a == null) continue;
                File d = freeName(dest, a.name);
                d.mkdirs();
                for (String m : a.md5s) {
                    File f = lib.get(m);
                    if (f == null) continue;
                    src.add(rel(f));
                    try {
                        File to = day == null ? d : new File(d, day.format(new Date(f.lastModified())));
                        to.mkdirs();
                        Files.copy(f.toPath(), freeName(to, f.getName()).toPath());
                        ok++;
                    } catch (IOException e) {
                        // counted as failed
                    }
                }
            }
            return task(4, "export", rel(dest), src, ok, src.size() - ok);
        });
        // ---- saving what was shared with this account: done by ShareSaves ----
        new ShareSaves(this).routes(routes);

        // ---- AI lists: nothing here recognises faces or scenes; the lists are the groups given to AiGroups ----
        Route aiPage = r -> {
            srv.device(r);
            return ai.page(r.path.contains("/face/"), r.str("range"));
        };
        routes.put("GET /v3/ai/face/page", aiPage);
        routes.put("GET /v3/ai/tag/page", aiPage);
        Route aiNone = r -> {
            srv.device(r);
            throw new Fail(404, "no such face or tag");
        };
        routes.put("POST /v3/ai/face/update", aiNone);
        routes.put("POST /v3/ai/tag/update", aiNone);
        routes.put("POST /v3/ai/face/share/part", aiNone);
        routes.put("POST /v3/ai/tag/share/part", aiNone);
        routes.put("POST /v3/ai/face/relations", aiNone);
        routes.put("GET /v3/ai/user/open", r -> {
            srv.device(r);
            aiOn = true;
            return null;
        });
        routes.put("GET /v3/ai/user/close", r -> {
            srv.device(r);
            aiOn = false;
            return null;
        });
        routes.put("GET /v3/ai/user/reset", r -> {
            srv.device(r);
            return null;
        });
        routes.put("GET /v3/ai/config/get", r -> {
            srv.device(r);
            return aiConfig;
        });
        routes.put("POST /v3/ai/config/set", r -> {
            srv.device(r);
            if (r.str("minCount") != null) aiConfig.put("minCount", r.num("minCount", 5));
            if (r.body.has("customRelations")) aiConfig.put("customRelations", r.list("customRelations"));
            aiConfig.put("updateTime", System.currentTimeMillis());
            return aiConfig;
        });
        routes.put("GET /v3/ai/state/get", r -> {
            srv.device(r);
            int n = library().size();
            // every photo held counts as analysed; status 6: past the stages the app shows as running (0-3, 5) or failed (4)
            Map<String, Object> done = obj("total", n, "success", n);
            return obj("status", 6, "number", n, "info", "", "cluster", done, "faceFeats", done, "sceneDetect", done);
        });

        // ---- background tasks ----
        Route taskList = r -> {
            srv.device(r);
            List<Object> out = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> t : tasks.values()) if (r.path.startsWith("/v3/saveto/") == "saveto".equals(t.get("clazz"))) out.add(t);
            }
            return page(out, r.str("range"));
        };
        routes.put("GET /v3/async/list", taskList);
        routes.put("GET /v3/saveto/list", taskList);
        Route taskInfo = r -> {
            srv.device(r);
            Map<String, Object> t = tasks.get(r.str("asyncId", r.str("id")));
            if (t == null) throw new Fail(404, "no such task");
            return t;
        };
        routes.put("GET /v3/async/info", taskInfo);
        routes.put("GET /v3/saveto/info", taskInfo);
        Route taskSet = r -> {
            srv.device(r);
            List<String> l = r.list("asyncIds");
            if (l.isEmpty()) l = r.list("ids");
            if (l.isEmpty() && r.str("asyncId", r.str("id")) != null) l.add(r.str("asyncId", r.str("id")));
            synchronized (this) {
                for (String id : l) {
                    if (r.path.endsWith("delete") || r.path.endsWith("stop")) tasks.remove(id);
                    // pause and resume: the tasks here have already run to the end
                }
            }
            return obj("status", 0, "success", l.size());
        };
        for (String p : new String[] {"/v3/async/delete", "/v3/async/pause", "/v3/async/resume",
                "/v3/saveto/pause", "/v3/saveto/resume", "/v3/saveto/stop"}) routes.put("POST " + p, taskSet);

        // ---- offline downloads: fetched and saved by RemoteDownloads ----
        remote.routes(routes);
        Route dlList = r -> {
            srv.device(r);
            boolean complete = r.path.endsWith("complete");
            List<Object> l = new ArrayList<>();
            int active = 0, waiting = 0, stopped = 0;
            synchronized (this) {
                for (Map<String, Object> d : downloads.values()) {
                    String st = (String) d.get("status");
                    if ("waiting".equals(st)) waiting++;
                    else if ("active".equals(st)) active++;
                    else stopped++;
                    if (complete == ("complete".equals(st) || "removed".equals(st))) l.add(d);
                }
            }
            return obj("download", l, "stat", obj("downloadSpeed", 0, "uploadSpeed", 0, "numActive", active,
                    "numWaiting", waiting, "numStopped", stopped));
        };
        routes.put("GET /nc/download/list/download", dlList);
        routes.put("GET /nc/download/list/complete", dlList);
        routes.put("GET /nc/download/detail", r -> {
            srv.device(r);
            Map<String, Object> d = downloads.get(r.str("gid"));
            if (d == null) throw new Fail(404, "no such download");
            Map<String, Object> m = new LinkedHashMap<>(d);
            m.put("files", List.of(obj("index", "1", "path", d.get("fileName"), "length", String.valueOf(d.get("totalLength")), "completedLength", String.valueOf(d.get("completedLength")), "selected", "true")));
            return m;
        });
        Route dlSet = r -> {
            srv.device(r);
            boolean all = r.path.endsWith("/all");
            List<String> gids = r.list("gids");
            if (gids.isEmpty() && r.str("gid") != null) gids.add(r.str("gid"));
            String op = r.path.replace("/nc/download/", "").replace("/all", "");
            synchronized (this) {
                for (String gid : all ? new ArrayList<>(downloads.keySet()) : gids) {
                    Map<String, Object> d = downloads.get(gid);
                    if (d == null) continue;
                    if ("pause".equals(op)) d.put("status", "paused");
                    else if ("unpause".equals(op)) remote.start(gid);
                    else if ("remove".equals(op)) d.put("status", "removed");
                    else if ("clear".equals(op) && !"waiting".equals(d.get("status")) && !"paused".equals(d.get("status"))) downloads.remove(gid);
                }
            }
            return null;
        };
        for (String p : new String[] {"pause", "unpause", "remove", "clear"}) {
            routes.put("POST /nc/download/" + p, dlSet);
            routes.put("GET /nc/download/" + p + "/all", dlSet);
        }

        // ---- device status and switches ----
        Route ack = r -> {
            srv.device(r);
            lastAck.put(r.path, System.currentTimeMillis());
            return "ok";
        };
        routes.put("GET /v1/device/reboot", ack);
        routes.put("GET /v1/device/poweroff", r -> {
            Object ok = ack.handle(r);
            srv.poweredOff = true;
            return ok;
        });
        routes.put("GET /v3/user/cache", ack);
        routes.put("GET /v1/device/umount", r -> {
            srv.device(r);
            throw new Fail(404, "no external disk at " + r.str("path"));
        });
        routes.put("GET /v1/update", r -> {
            srv.device(r);
            return "no update";
        });
        routes.put("GET /v1/device/light", r -> {
            srv.device(r);
            light = r.flag("on");
            return "ok";
        });
        routes.put("GET /v1/device/light/status", r -> {
            srv.device(r);
            return obj("info", light ? "ON" : "OFF");
        });
        routes.put("GET /v1/device/check", r -> {
            srv.device(r);
            lastAck.put("check", System.currentTimeMillis());
            return obj("status", 0, "success", 1);
        });
        routes.put("GET /v1/device/check/result", r -> {
            srv.device(r);
            long total = root.getTotalSpace();
            return obj("version", "2.8.45", "deviceName", srv.deviceName, "model", "stand-in", "serial", "SN0001",
                    "ip", "127.0.0.1", "capacity", String.valueOf(total), "mac", srv.mac(), "firmware", "2.8.45",
                    "disk", 1, "diskSize", total, "diskSpeed", 100, "existed", 1, "flash", 1, "ram", 1);
        });
        routes.put("GET /v1/device/sata", r -> {
            srv.device(r);
            return obj("hddId", 999, "hddStatus", "normal");
        });
        disk.routes(routes);
        db.routes(routes);
        for (String kind : new String[] {"samba", "afp"}) {
            routes.put("POST /v2/" + kind + "/query", r -> {
                srv.device(r);
                return lanShare(kind);
            });
            routes.put("POST /v2/" + kind + "/enable", r -> {
                srv.device(r);
                lanShare(kind).put("state", true);
                return lanShare(kind);
            });
            routes.put("POST /v2/" + kind + "/disable", r -> {
                srv.device(r);
                lanShare(kind).put("state", false);
                return lanShare(kind);
            });
            routes.put("POST /v2/" + kind + "/password", r -> {
                srv.device(r);
                if (r.str("password", "").isEmpty()) throw new Fail(400, "empty password");
                lanShare(kind).put("password", r.str("password"));
                return lanShare(kind);
            });
        }
        routes.put("POST /v2/samba/getName", r -> {
            srv.device(r);
            return obj("netbiosname", lanShare("samba").get("netbiosname"));
        });
        routes.put("POST /v2/samba/setName", r -> {
            srv.device(r);
            String n = r.str("netbiosname", r.str("name", ""));
            if (n.isEmpty()) throw new Fail(400, "empty name");
            lanShare("samba").put("netbiosname", n);
            return obj("netbiosname", n);
        });
    }

    public static Map<String, Object> withLists(Map<String, Object> page) {
        page.put("root", new ArrayList<>());
        page.put("enjoy", new ArrayList<>());
        return page;
    }
}

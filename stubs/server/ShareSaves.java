/*
 * Stand-in for the device saving what was shared with this account ("saveto"): a file share's
 * items are copied into the device's top folder (the first under the name the app sends), a shared
 * album becomes an album of this account holding the same photos (a shared album group a group of
 * copies of its albums, or of those chosen). Each save runs at once and keeps its record as a
 * "saveto" task (DeviceStore.task), which the device tasks page lists. Used by DeviceStore.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.DeviceStore.Album;
import server.StandInServer.Route;

public class ShareSaves {
    public final DeviceStore store;

    public ShareSaves(DeviceStore store) {
        this.store = store;
    }

    /** A copy of the album under this name in parent; a group's albums (those chosen, or all) copied into it. */
    public Album copy(Album a, String name, long parent, List<String> chosen, List<String> photos) {
        Album c = new Album();
        c.id = store.ids.getAndIncrement();
        c.name = name == null || name.isEmpty() ? a.name : name;
        c.parentId = parent;
        c.group = a.group;
        c.md5s.addAll(a.md5s);
        photos.addAll(a.md5s);
        store.albums.put(c.id, c);
        if (a.group) {
            for (Album child : new ArrayList<>(store.albums.values())) {
                if (child.parentId == a.id && (chosen.isEmpty() || chosen.contains(String.valueOf(child.id)))) copy(child, null, c.id, List.of(), photos);
            }
        }
        return c;
    }

    /** Saves the albums (ids) as this account's, the first under the name; records the task. */
    public Map<String, Object> saveAlbums(List<String> ids, String name, List<String> chosen, String shareId) {
        List<String> photos = new ArrayList<>();
        Album first = null;
        synchronized (store) {
            for (String id : ids) {
                Album a = store.albums.get((long) Double.parseDouble(id));
                if (a == null) continue;
                Album c = copy(a, first == null ? name : null, 0, chosen, photos);
                if (first == null) first = c;
            }
        }
        String to = first == null ? "" : first.name;
        return saved(to, photos, photos.size(), to, shareId, first == null ? 0 : first.id);
    }

    /** The "saveto" task of a save: what was copied (src) to dest; name, the saved item's, as the tasks page shows it. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> saved(String dest, List<String> src, int ok, String name, String shareId, long toAlbumId) {
        Map<String, Object> done = store.task(5, "saveto", dest, src, ok, src.size() - ok);
        Map<String, Object> t = store.tasks.get(done.get("asyncId"));
        ((Map<String, Object>) t.get("paramObj")).put("name", name);
        t.put("shareId", shareId);
        t.put("toAlbumId", toAlbumId);
        return done;
    }

    public void routes(Map<String, Route> routes) {
        // {shareId, tag, fileName (the first item's name) or albumName}: the whole share;
        // {shareId, albumName, albumIds}: the chosen albums of a shared album group
        Route saveShare = r -> {
            store.srv.device(r);
            DeviceStore.Share s = store.share(r.str("shareId"));
            if (s.tag != null && s.tag.toUpperCase(Locale.ROOT).contains("ALBUM")) return saveAlbums(s.ids, r.str("albumName"), r.list("albumIds"), s.id);
            File dest = store.file("/");
            List<String> src = new ArrayList<>();
            String first = null;
            int ok = 0;
            for (String id : s.ids) {
                File from = store.file(id);
                if (!from.exists() || dest.toPath().startsWith(from.toPath())) continue;
                String name = first == null ? r.str("fileName", from.getName()) : from.getName();
                if (first == null) first = name;
                src.add(id);
                try {
                    DeviceStore.copyTree(from, DeviceStore.freeName(dest, name));
                    ok++;
                } catch (IOException e) {
                    // counted as failed
                }
            }
            return saved("/", src, ok, first, s.id, 0);
        };
        routes.put("GET /v3/saveto/create", saveShare);
        routes.put("POST /v3/saveto/create/group/albums", saveShare);
        // {id}: an album shown to this account, saved as its own
        routes.put("GET /v3/album/savetome", r -> {
            store.srv.device(r);
            return saveAlbums(r.list("id"), null, List.of(), null);
        });
    }
}

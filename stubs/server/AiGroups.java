// The stand-in device's AI albums: people (face) and thing (tag) groups of its own photos, as given to it; it recognises nothing itself.
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.DeviceStore.Album;
import server.StandInServer.Fail;

public class AiGroups {
    final DeviceStore store;
    final Map<Long, Album> faces = new LinkedHashMap<>();
    final Map<Long, Album> tags = new LinkedHashMap<>();

    AiGroups(DeviceStore store) {
        this.store = store;
    }

    /** Keeps a people group of the device's photos at these paths; gives its id. */
    public long addFace(String name, String... paths) throws Fail {
        return add(faces, name, paths);
    }

    /** Keeps a thing group of the device's photos at these paths; gives its id. */
    public long addTag(String name, String... paths) throws Fail {
        return add(tags, name, paths);
    }

    long add(Map<Long, Album> into, String name, String[] paths) throws Fail {
        Album a = new Album();
        a.id = store.ids.getAndIncrement();
        a.name = name;
        for (String p : paths) a.md5s.add(store.md5(store.existing(p)));
        synchronized (this) {
            into.put(a.id, a);
        }
        return a.id;
    }

    /** The group with this id, or null; opening one lists its photos as an album's. */
    synchronized Album group(long id) {
        return faces.containsKey(id) ? faces.get(id) : tags.get(id);
    }

    /** One page of the people (face) or thing groups: album entries with their AI id and cover. */
    Map<String, Object> page(boolean face, String range) {
        List<Album> groups;
        synchronized (this) {
            groups = new ArrayList<>((face ? faces : tags).values());
        }
        List<Object> out = new ArrayList<>();
        for (Album a : groups) {
            Map<String, Object> v = store.albumView(a);
            File cover = a.md5s.isEmpty() ? null : store.library().get(a.md5s.get(0));
            v.put("aiId", a.id);
            v.put("coverFace", cover == null ? "" : store.rel(cover));
            out.add(v);
        }
        return DeviceStore.withLists(store.page(out, range));
    }
}

// Stand-in for the cloud's app upgrade (/v1/update/firmware): the newest app package, made in its own folder and served by FileServer, with its md5 and log.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import server.StandInServer.Req;

import static server.StandInServer.obj;

public class AppPackage {
    /** Where the packages are served: PREFIX + file name. */
    public static final String PREFIX = "/app/";

    public final StandInServer srv;
    public File dir;

    public AppPackage(StandInServer srv) {
        this.srv = srv;
    }

    /** The package file of a version, made on first use. */
    public synchronized File make(long version) throws IOException {
        if (dir == null) dir = Files.createTempDirectory("stand-in-app").toFile();
        File f = new File(dir, "jaldetra-" + version + ".apk");
        if (!f.exists()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 2000; i++) sb.append("stand-in app package, version ").append(version).append('\n');
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** A served package by its path, or null. */
    public synchronized File file(String path) {
        if (dir == null) return null;
        File f = new File(dir, path.substring(PREFIX.length()));
        return f.getParentFile().equals(dir) ? f : null;
    }

    /**
     * The answer to the app's check (model_id, device_id, current): the newest version this
     * service offers and, when it is newer than the app's, its package: url, md5 (as the app's
     * FileDigest computes it) and log.
     */
    public Map<String, Object> offer(Req r) throws IOException {
        long current = r.num("current", 0);
        long latest = Math.max(current, srv.latestAppVersion);
        File f = latest > current ? make(latest) : null;
        return obj("id", "1", "model_id", r.str("model_id", ""), "version", String.valueOf(latest),
                "version_code", latest, "min", 0,
                "url", f == null ? "" : srv.getBaseUrl() + PREFIX + f.getName(),
                "md5", f == null ? "" : DeviceStore.md5Of(f),
                "version_log", f == null ? "" : "Version " + latest + ": " + f.getName() + ", " + f.length() + " bytes");
    }
}

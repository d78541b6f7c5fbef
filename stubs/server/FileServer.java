// Serves files by path over HTTP (GET and HEAD, Content-Length, byte ranges): the device folder's files, its photos as the photo pages ask for them, and the cloud's app package.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public final class FileServer {

    private FileServer() {
    }

    /**
     * Answers a GET or HEAD for "/<path>" with the file at that path (an app package under
     * AppPackage.PREFIX, else a file of the device folder), or for a photo: "/hfc/image?md5=" (of
     * the library) and "/hfc/file?path=", the original for every imgType; false when there is no such file.
     */
    public static boolean serve(StandInServer srv, HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) return false;
        // the decoded path: the app sends the file's path as it is, or percent-encoded
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/" + srv.did + "/")) path = path.substring(srv.did.length() + 1);
        Map<String, String> q = new HashMap<>();
        StandInServer.parseQuery(ex.getRequestURI().getRawQuery(), q);
        File f;
        try {
            f = path.equals("/hfc/image") ? srv.store.library().get(q.get("md5"))
                    : path.equals("/hfc/file") ? srv.store.file(q.get("path"))
                    : path.startsWith(AppPackage.PREFIX) ? srv.appPackage.file(path) : srv.store.file(path);
        } catch (StandInServer.Fail e) {
            return false;
        }
        if (f == null || !f.isFile()) return false;

        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] p = range.substring(6).trim().split("-", 2);
            try {
                if (p[0].isEmpty()) {
                    from = Math.max(0, len - Long.parseLong(p[1].trim()));
                } else {
                    from = Long.parseLong(p[0].trim());
                    if (p.length > 1 && !p[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(p[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = 0;
                to = len - 1;
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return true;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long count = len == 0 ? 0 : to - from + 1;
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return true;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(from);
            byte[] b = new byte[65536];
            while (count > 0) {
                int n = in.read(b, 0, (int) Math.min(b.length, count));
                if (n < 0) break;
                os.write(b, 0, n);
                count -= n;
            }
        } catch (IOException e) {
            // the player stopped reading (a seek or a close): nothing more to send
        }
        ex.close();
        return true;
    }
}

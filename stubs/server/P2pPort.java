/*
 * Stand-in for the storage device's end of the P2P link: it accepts the TCP connection that the
 * app's PPCS stand-in (com.p2p.pppp_api.PPCS_APIs) makes, splits it into PPCS channels, and answers
 * the file transfer packets the app writes (32-byte head "*#HMDV#*", version, command, body length,
 * request id, 8 reserve bytes; bodies as in transfer.protocol.*): upload (16, album 18) with reply
 * 17/19, then the data head 4112 and the bytes on the granted channel, answered by the data ack
 * 4113; download (32, album 34) with reply 33, then the data head 4128 and the bytes on the
 * granted channel, confirmed by the app with 4129. Files are stored in and served from the
 * folder of the DeviceStore. Used by StandInServer.
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P2pPort {
    public static final String MAGIC = "*#HMDV#*";
    public static final int CHANNELS = 8;

    public final StandInServer srv;
    public final ServerSocket server;
    public final AtomicLong tids = new AtomicLong(1);

    public P2pPort(StandInServer srv, int port) throws IOException {
        this.srv = srv;
        this.server = new ServerSocket();
        this.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public P2pPort start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Session(s).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-p2p");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** One PPCS session: a TCP connection carrying the frames of eight channels. */
    public class Session {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final Chan[] channelIn = new Chan[CHANNELS];
        final boolean[] busy = new boolean[CHANNELS];

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
            for (int i = 0; i < CHANNELS; i++) channelIn[i] = new Chan();
        }

        void start() {
            daemon("stand-in-p2p-frames", this::readFrames);
            daemon("stand-in-p2p-commands", this::commands);
        }

        /**
         * Frame: channel (1 byte), payload length (4 bytes, big-endian), payload. Channel 255
         * carries the optional hello (see /tmp/tools/ppcs-protocol.txt).
         */
        void readFrames() {
            try {
                while (true) {
                    int ch = in.readUnsignedByte();
                    int len = in.readInt();
                    byte[] b = new byte[len];
                    in.readFully(b);
                    if (ch < CHANNELS) {
                        channelIn[ch].feed(b);
                    } else if (ch == 255) {
                        // hello: the device id the app connects to; 0 = this device, 1 = unknown
                        String want = new String(b, StandardCharsets.UTF_8).trim();
                        boolean ok = srv.did.equals(want) || srv.isDeviceKey(want);
                        send(255, new byte[] {(byte) (ok ? 0 : 1)}, 0, 1);
                        if (!ok) throw new IOException("unknown device " + want);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        synchronized void send(int ch, byte[] b, int off, int len) throws IOException {
            out.writeByte(ch);
            out.writeInt(len);
            out.write(b, off, len);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
            for (Chan c : channelIn) c.end();
        }

        synchronized int grant() throws IOException {
            for (int i = 1; i < CHANNELS; i++) {
                if (!busy[i]) {
                    busy[i] = true;
                    return i;
                }
            }
            throw new IOException("all channels busy");
        }

        synchronized void release(int ch) {
            busy[ch] = false;
        }

        /** Reads packets on channel 0 and answers them. */
        void commands() {
            DataInputStream c = new DataInputStream(channelIn[0]);
            try {
                while (true) {
                    Packet p = Packet.read(c);
                    switch (p.command) {
                        case 16:
                        case 18:
                            upload(p);
                            break;
                        case 32:
                        case 34:
                            download(p);
                            break;
                        default:
                            // 28 statistics text, 48 keep-alive, 4112 abort: nothing to answer
                            break;
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void reply(int ch, int command, int seq, byte[] body) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(32 + body.length);
            b.put(MAGIC.getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(command).putInt(body.length).putInt(seq).put(new byte[8]);
            b.put(body);
            send(ch, b.array(), 0, b.capacity());
        }

        // ------------------------------------------------------------ upload

        void upload(Packet p) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(p.body);
            String md5 = cstr(b, 32);
            long id;
            String name, dir, json;
            if (p.command == 16) {
                // md5[32], id, cover, reserve[7], then name, path and JSON, each length-prefixed
                id = b.getLong();
                b.position(48);
                String[] s = strings(b, 3, 42);
                name = s[0];
                dir = s[1];
                json = s[2];
                if (name.contains("/") && !dir.contains("/")) {
                    String t = name;
                    name = dir;
                    dir = t;
                }
            } else {
                // md5[32], uid[24], id, reserve[8], then name and JSON, each length-prefixed
                cstr(b, 24); // uid
                id = b.getLong();
                b.position(72);
                String[] s = strings(b, 2, 65);
                name = s[0];
                json = s[1];
                dir = "/Photos";
            }
            JsonObject j = parse(json);
            if (name.isEmpty() && j.has("showname")) name = j.get("showname").getAsString();
            if (name.isEmpty()) name = md5.isEmpty() ? "upload-" + id : md5;
            name = new File(name).getName();
            long size = j.has("fsize") ? j.get("fsize").getAsLong() : -1;
            long tid = tids.getAndIncrement();
            File folder;
            byte status = 0;
            try {
                folder = srv.store.file(dir);
                folder.mkdirs();
            } catch (StandInServer.Fail f) {
                folder = null;
                status = 1;
            }
            File same = folder == null ? null : new File(folder, name);
            if (status == 0 && same.isFile() && !md5.isEmpty() && md5.equalsIgnoreCase(srv.store.md5(same))) {
                status = 32; // already there: the app finishes without sending data
                addToAlbums(j, same);
            }
            int ch = status == 0 ? grant() : 0;
            ByteBuffer r = ByteBuffer.allocate(32);
            r.putLong(tid).putLong(id).putLong(0).put((byte) ch).put(status).put(new byte[6]);
            reply(0, p.command + 1, p.seq, r.array());
            if (status != 0) return;
            File target = folder;
            String fileName = name;
            long fileId = id;
            daemon("stand-in-upload-" + tid, () -> receive(ch, tid, fileId, target, fileName, md5, size, p.command == 18 ? j : null, p.command == 16 ? j : null));
        }

        void receive(int ch, long tid, long id, File folder, String name, String md5, long size, JsonObject album, JsonObject plain) {
            DataInputStream c = new DataInputStream(channelIn[ch]);
            File part = new File(folder, "." + name + "." + tid + ".part");
            try {
                Packet head = Packet.read(c);
                while (head.command != 4112) head = Packet.read(c);
                ByteBuffer hb = ByteBuffer.wrap(head.body);
                hb.getLong();
                long remaining = hb.getLong();
                if (size >= 0) remaining = Math.min(remaining, size);
                try (OutputStream o = new FileOutputStream(part)) {
                    byte[] buf = new byte[65536];
                    while (remaining > 0) {
                        int n = c.read(buf, 0, (int) Math.min(buf.length, remaining));
                        if (n < 0) throw new EOFException();
                        o.write(buf, 0, n);
                        remaining -= n;
                    }
                }
                byte status = 0, code = 0;
                if (!md5.isEmpty() && !md5.equalsIgnoreCase(DeviceStore.md5Of(part))) {
                    status = 4; // data does not match its MD5
                    part.delete();
                } else {
                    File to = new File(folder, name);
                    boolean cover = plain != null && plain.has("cover") && plain.get("cover").getAsInt() == 1;
                    if (to.exists() && !cover) {
                        to = DeviceStore.freeName(folder, name);
                        String n = to.getName();
                        int i = n.lastIndexOf('(');
                        code = (byte) Integer.parseInt(n.substring(i + 1, n.indexOf(')', i)));
                    }
                    to.delete();
                    if (!part.renameTo(to)) status = 1;
                    else if (album != null) addToAlbums(album, to);
                }
                ByteBuffer a = ByteBuffer.allocate(24);
                a.putLong(tid).putLong(id).put(status).put(code).put(new byte[6]);
                reply(ch, 4113, head.seq, a.array());
            } catch (IOException e) {
                part.delete();
            } finally {
                release(ch);
            }
        }

        void addToAlbums(JsonObject j, File f) {
            if (j == null || !j.has("albumid") || !j.get("albumid").isJsonArray()) return;
            String m = srv.store.md5(f);
            for (com.google.gson.JsonElement e : (JsonArray) j.get("albumid")) {
                DeviceStore.Album a = srv.store.albums.get(e.getAsLong());
                if (a != null && !a.md5s.contains(m)) a.md5s.add(m);
            }
        }

        // ------------------------------------------------------------ download

        void download(Packet p) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(p.body);
            long a1, a2;
            File f = null;
            if (p.command == 32) {
                // two longs (offset and id), then path and JSON, each length-prefixed
                a1 = b.getLong();
                a2 = b.getLong();
                String path = strings(b, 2, 16)[0];
                try {
                    f = srv.store.file(path);
                } catch (StandInServer.Fail e) {
                    f = null;
                }
            } else {
                // md5[32], uid[24], then the id and the offset, then the JSON
                String md5 = cstr(b, 32);
                cstr(b, 24);
                a1 = b.getLong();
                a2 = b.getLong();
                f = srv.store.library().get(md5);
            }
            long length = f != null && f.isFile() ? f.length() : -1;
            // Two longs, the offset and the id: transfer.protocol.DownloadRequest declares offset
            // first, AlbumDownloadRequest id first. A zero is the offset, and an offset fits in
            // the file.
            long offset = p.command == 32 ? a1 : a2, id = p.command == 32 ? a2 : a1;
            if (a1 == 0 && a2 != 0 || a2 > length && a1 <= length) {
                offset = a1;
                id = a2;
            } else if (a2 == 0 && a1 != 0 || a1 > length && a2 <= length) {
                offset = a2;
                id = a1;
            }
            if (offset < 0 || offset > Math.max(0, length)) offset = 0;
            long tid = tids.getAndIncrement();
            byte status = length < 0 ? (byte) 1 : 0;
            int ch = status == 0 ? grant() : 0;
            long send = status == 0 ? length - offset : 0;
            String md5 = status == 0 ? srv.store.md5(f) : "";
            ByteBuffer r = ByteBuffer.allocate(64);
            byte[] m = new byte[32];
            byte[] mb = md5.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(mb, 0, m, 0, Math.min(32, mb.length));
            r.put(m).putLong(tid).putLong(id).putLong(send).put((byte) ch).put(status).put((byte) 0).put(new byte[5]);
            reply(0, 33, p.seq, r.array());
            if (status != 0) return;
            File file = f;
            long from = offset;
            daemon("stand-in-download-" + tid, () -> serveFile(ch, tid, p.seq, file, from, send));
        }

        void serveFile(int ch, long tid, int seq, File f, long offset, long count) {
            try {
                ByteBuffer h = ByteBuffer.allocate(16);
                h.putLong(tid).putLong(count);
                reply(ch, 4128, seq, h.array());
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    raf.seek(offset);
                    byte[] buf = new byte[65536];
                    long left = count;
                    while (left > 0) {
                        int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) break;
                        send(ch, buf, 0, n);
                        left -= n;
                    }
                }
                // the app confirms with 4129 on the same channel
                DataInputStream c = new DataInputStream(channelIn[ch]);
                Packet ack = Packet.read(c);
                while (ack.command != 4129) ack = Packet.read(c);
            } catch (IOException e) {
                // the session ended
            } finally {
                release(ch);
            }
        }
    }

    /** A packet as the app frames it. */
    public static class Packet {
        int version, command, seq;
        byte[] body;

        /** Reads up to the next magic, then the head and the body. */
        static Packet read(DataInputStream in) throws IOException {
            byte[] magic = MAGIC.getBytes(StandardCharsets.US_ASCII);
            int matched = 0;
            while (matched < magic.length) {
                int x = in.read();
                if (x < 0) throw new EOFException();
                if ((byte) x == magic[matched]) matched++;
                else matched = (byte) x == magic[0] ? 1 : 0;
            }
            Packet p = new Packet();
            p.version = in.readInt();
            p.command = in.readInt();
            int len = in.readInt();
            p.seq = in.readInt();
            in.readFully(new byte[8]);
            if (len < 0 || len > (1 << 20)) throw new IOException("bad body length " + len);
            p.body = new byte[len];
            in.readFully(p.body);
            return p;
        }
    }

    /** The bytes that arrived on one channel, read in order. */
    public static class Chan extends InputStream {
        private final ArrayDeque<byte[]> queue = new ArrayDeque<>();
        private byte[] cur;
        private int pos;
        private boolean ended;

        synchronized void feed(byte[] b) {
            queue.add(b);
            notifyAll();
        }

        synchronized void end() {
            ended = true;
            notifyAll();
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            while (cur == null || pos >= cur.length) {
                if (!queue.isEmpty()) {
                    cur = queue.poll();
                    pos = 0;
                } else if (ended) {
                    return -1;
                } else {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
            }
            int n = Math.min(len, cur.length - pos);
            System.arraycopy(cur, pos, b, off, n);
            pos += n;
            return n;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static String cstr(ByteBuffer b, int n) {
        byte[] x = new byte[n];
        b.get(x);
        int end = 0;
        while (end < n && x[end] != 0) end++;
        return new String(x, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * count length-prefixed strings from the buffer's position; when they do not fit the body,
     * they are read from altStart instead (the layout of packet.codec's writers).
     */
    static String[] strings(ByteBuffer b, int count, int altStart) {
        String[] s = tryStrings(b.duplicate(), count);
        if (s == null) {
            ByteBuffer alt = b.duplicate();
            alt.position(altStart);
            s = tryStrings(alt, count);
        }
        if (s == null) {
            s = new String[count];
            java.util.Arrays.fill(s, "");
        }
        return s;
    }

    static String[] tryStrings(ByteBuffer b, int count) {
        String[] s = new String[count];
        for (int i = 0; i < count; i++) {
            if (b.remaining() < 4) return null;
            int len = b.getInt();
            if (len < 0 || len > b.remaining()) return null;
            byte[] x = new byte[len];
            b.get(x);
            s[i] = new String(x, StandardCharsets.UTF_8);
        }
        return s;
    }

    static JsonObject parse(String json) {
        try {
            return json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}

/*
 * Stand-in for the storage device's end of the P2P link: it accepts the TCP connection that the
 * app's PPCS stand-in (com.p2p.pppp_api.PPCS_APIs) makes and speaks its framing (channel byte,
 * 4-byte big-endian length, payload; control channel 0xFF carries the device-id hello and the
 * 4-byte result: 0 open, -6 ERROR_PPCS_DEVICE_NOT_ONLINE for another id). Then it answers the
 * file transfer packets the app writes (app.storage.PacketBuilder, packet.codec.*): a 32-byte head
 * "*#HMDV#*", version, command, body length, request id, 8 reserve bytes, then the body.
 *   upload: 16 (plain) / 18 (album) on channel 0, answered by 17 / 19 with the granted channel;
 *           then the data head 4112 and the file bytes on that channel, answered by the data ack 4113.
 *   download: 32 (by path) / 34 (album, by md5) on channel 0, answered by 33 / 35 (with the file's
 *           name, as the app names a photo by it); then the data head
 *           4128 and the file bytes on the granted channel, confirmed by the app with 4129.
 *   28 (the app's network statistics) needs no answer; 48 aborts the transfer of its tid.
 * The token in the request JSON must be a device token from /v2/auth (else status 0x50, which the
 * app answers by fetching a new one). Files are stored in and served from the DeviceStore's folder.
 * Used by StandInServer.
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P2pPort {
    public static final String MAGIC = "*#HMDV#*";
    public static final int CHANNELS = 8;
    public static final int CONTROL = 0xFF;
    /** PPCS error codes the hello can answer with. */
    public static final int OPEN = 0, DEVICE_NOT_ONLINE = -6;
    /** Status bytes of the replies (the app maps them in app.errors.ErrorCodes.mapErrorCode). */
    public static final byte OK = 0, FAILED = 1, MD5_MISMATCH = 4, ALREADY_THERE = 32, TOKEN_INVALID = 80;

    /**
     * An optional delay before a command's answer, as over a slow link (system property
     * standin.p2p.replyDelayMs, default 0).
     */
    public static final long REPLY_DELAY_MS = Long.getLong("standin.p2p.replyDelayMs", 0L);

    public final StandInServer srv;
    public final ServerSocket server;
    public final AtomicLong tids = new AtomicLong(1);
    /** The thread that accepts sessions; the port is free again only once it has left accept. */
    Thread acceptor;

    public P2pPort(StandInServer srv, int port) throws IOException {
        this.srv = srv;
        this.server = new ServerSocket();
        this.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public P2pPort start() {
        acceptor = daemon("stand-in-p2p", () -> {
            while (!server.isClosed()) {
                try {
                    new Session(server.accept()).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            server.close();
            acceptor.join();
        } catch (IOException | InterruptedException e) {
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
        /** The transfer running on each granted channel, by tid (for the abort). */
        final Map<Long, Integer> running = new ConcurrentHashMap<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
            for (int i = 0; i < CHANNELS; i++) channelIn[i] = new Chan();
        }

        void start() {
            daemon("stand-in-p2p-frames", this::readFrames);
        }

        /** Hello first (a probe connects and closes without one), then the data frames. */
        void readFrames() {
            try {
                int ch = in.readUnsignedByte();
                byte[] hello = frame(in.readInt());
                if (ch != CONTROL) throw new IOException("no hello");
                String want = new String(hello, StandardCharsets.UTF_8).trim();
                boolean ok = srv.did.equals(want) || srv.isDeviceKey(want);
                send(CONTROL, ByteBuffer.allocate(4).putInt(ok ? OPEN : DEVICE_NOT_ONLINE).array(), 0, 4);
                if (!ok) throw new IOException("unknown device " + want);
                daemon("stand-in-p2p-commands", this::commands);
                while (true) {
                    ch = in.readUnsignedByte();
                    byte[] b = frame(in.readInt());
                    if (ch < CHANNELS && b.length > 0) channel(ch).feed(b);
                }
            } catch (IOException e) {
                close();
            }
        }

        byte[] frame(int len) throws IOException {
            if (len < 0 || len > (16 << 20)) throw new IOException("bad frame length " + len);
            byte[] b = new byte[len];
            in.readFully(b);
            return b;
        }

        synchronized Chan channel(int ch) {
            return channelIn[ch];
        }

        synchronized void send(int ch, byte[] b, int off, int len) throws IOException {
            out.writeByte(ch);
            out.writeInt(len);
            out.write(b, off, len);
            out.flush();
        }

        synchronized void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
            for (Chan c : channelIn) c.end();
        }

        /** A free data channel for the transfer, or -1 when all are in use. */
        synchronized int grant(long tid) {
            for (int i = 1; i < CHANNELS; i++) {
                if (!busy[i]) {
                    busy[i] = true;
                    running.put(tid, i);
                    return i;
                }
            }
            return -1;
        }

        /** Frees the channel; what is left unread on it belongs to the ended transfer. */
        synchronized void release(long tid, int ch) {
            running.remove(tid);
            busy[ch] = false;
            channelIn[ch].end();
            channelIn[ch] = new Chan();
        }

        /** Ends the transfer of tid: its thread sees the end of its channel and stops. */
        synchronized void abort(long tid) {
            Integer ch = running.get(tid);
            if (ch != null) channelIn[ch].end();
        }

        /** Reads packets on channel 0 and answers them. */
        void commands() {
            DataInputStream c = new DataInputStream(channel(0));
            try {
                while (true) {
                    Packet p = Packet.read(c);
                    try {
                        answer(p);
                    } catch (RuntimeException e) {
                        // a body that does not parse gets no answer; the app times out (-31)
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void answer(Packet p) throws IOException {
            if (p.command != 28 && p.command != 48 && REPLY_DELAY_MS > 0) {
                try {
                    Thread.sleep(REPLY_DELAY_MS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            switch (p.command) {
                case 16:
                case 18:
                    upload(p);
                    break;
                case 32:
                case 34:
                    download(p);
                    break;
                case 48:
                    // tid (8), id (8), status (1), reserve
                    if (p.body.length >= 8) abort(ByteBuffer.wrap(p.body).getLong());
                    break;
                default:
                    // 28: the app's network statistics; nothing to answer
                    break;
            }
        }

        void reply(int ch, int command, int seq, byte[] body) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(32 + body.length);
            b.put(MAGIC.getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(command).putInt(body.length).putInt(seq).put(new byte[8]);
            b.put(body);
            send(ch, b.array(), 0, b.capacity());
        }

        // ------------------------------------------------------------ upload

        /**
         * 16: md5[32], id (8), cover (1: 0 keep both, 1 overwrite, 2 rename), reserve[7], then the
         * file name, the target folder and the JSON, each as a 4-byte length and UTF-8 bytes.
         * 18: md5[32], uid[24], id (8), reserve[8], then the file name and the JSON.
         */
        void upload(Packet p) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(p.body);
            String md5 = cstr(b, 32);
            long id;
            int cover = 0;
            String name, dir, json;
            if (p.command == 16) {
                id = b.getLong();
                cover = b.get();
                b.position(b.position() + 7);
                name = lstr(b);
                dir = lstr(b);
                json = lstr(b);
            } else {
                cstr(b, 24); // the owner's uid
                id = b.getLong();
                b.position(b.position() + 8);
                name = lstr(b);
                json = lstr(b);
                dir = "/Photos";
            }
            JsonObject j = parse(json);
            if (j.has("subdirectory")) dir = dir + "/" + j.get("subdirectory").getAsString();
            name = new File(name).getName();
            long size = j.has("fsize") ? j.get("fsize").getAsLong() : -1;
            long tid = tids.getAndIncrement();
            byte status = OK;
            File folder = null;
            if (!tokenOk(j)) {
                status = TOKEN_INVALID;
            } else if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                status = FAILED;
            } else {
                try {
                    folder = srv.store.file(dir);
                    folder.mkdirs();
                    if (!folder.isDirectory()) status = FAILED;
                } catch (StandInServer.Fail f) {
                    status = FAILED;
                }
            }
            if (status == OK) {
                File same = new File(folder, name);
                if (same.isFile() && md5.equalsIgnoreCase(srv.store.md5(same))) {
                    status = ALREADY_THERE; // the app finishes without sending data
                    addToAlbums(j, same);
                }
            }
            int ch = status == OK ? grant(tid) : 0;
            if (ch < 0) {
                status = FAILED;
                ch = 0;
            }
            ByteBuffer r = ByteBuffer.allocate(32);
            // tid, id, offset (the device keeps no partial uploads: always from 0), channel, status
            r.putLong(tid).putLong(id).putLong(0).put((byte) ch).put(status).put(new byte[6]);
            reply(0, p.command + 1, p.seq, r.array());
            if (status != OK) return;
            File target = folder;
            String fileName = name;
            boolean overwrite = cover == 1;
            int chan = ch;
            daemon("stand-in-upload-" + tid, () -> receive(chan, tid, id, target, fileName, md5, size, overwrite, j));
        }

        void receive(int ch, long tid, long id, File folder, String name, String md5, long size, boolean overwrite, JsonObject j) {
            DataInputStream c = new DataInputStream(channel(ch));
            File part = new File(folder, "." + name + "." + tid + ".part");
            try {
                Packet head = Packet.read(c);
                while (head.command != 4112) head = Packet.read(c);
                // tid (8), then the bytes still to come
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
                byte status = OK, code = 0;
                if (!md5.equalsIgnoreCase(DeviceStore.md5Of(part))) {
                    status = MD5_MISMATCH;
                    part.delete();
                } else {
                    File to = new File(folder, name);
                    if (to.exists() && !overwrite) {
                        // stored as "name(n).ext"; the app appends the same n to its record
                        to = DeviceStore.freeName(folder, name);
                        String n = to.getName();
                        int i = n.lastIndexOf('(');
                        code = (byte) Integer.parseInt(n.substring(i + 1, n.indexOf(')', i)));
                    }
                    if (to.isFile()) to.delete();
                    if (!part.renameTo(to)) {
                        status = FAILED;
                        part.delete();
                    } else {
                        addToAlbums(j, to);
                    }
                }
                ByteBuffer a = ByteBuffer.allocate(24);
                a.putLong(tid).putLong(id).put(status).put(code).put(new byte[6]);
                reply(ch, 4113, head.seq, a.array());
            } catch (IOException e) {
                part.delete();
            } finally {
                release(tid, ch);
            }
        }

        void addToAlbums(JsonObject j, File f) {
            if (j == null || !j.has("albumid") || !j.get("albumid").isJsonArray()) return;
            String m = srv.store.md5(f);
            for (JsonElement e : (JsonArray) j.get("albumid")) {
                DeviceStore.Album a = srv.store.albums.get(e.getAsLong());
                if (a != null && !a.md5s.contains(m)) a.md5s.add(m);
            }
        }

        // ------------------------------------------------------------ download

        /**
         * 32: id (8), offset (8), then the file's path and the JSON, each length-prefixed.
         * 34: md5[32], uid[24], id (8), offset (8), then the JSON, length-prefixed.
         */
        void download(Packet p) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(p.body);
            long id, offset;
            File f = null;
            JsonObject j;
            if (p.command == 32) {
                id = b.getLong();
                offset = b.getLong();
                String path = lstr(b);
                j = parse(lstr(b));
                try {
                    f = srv.store.file(path);
                } catch (StandInServer.Fail e) {
                    f = null;
                }
            } else {
                String md5 = cstr(b, 32);
                cstr(b, 24); // the owner's uid
                id = b.getLong();
                offset = b.getLong();
                j = parse(lstr(b));
                f = srv.store.library().get(md5);
            }
            long length = f != null && f.isFile() ? f.length() : -1;
            byte status = !tokenOk(j) ? TOKEN_INVALID : length < 0 ? FAILED : OK;
            if (offset < 0 || offset > length) offset = 0;
            long tid = tids.getAndIncrement();
            int ch = status == OK ? grant(tid) : 0;
            if (ch < 0) {
                status = FAILED;
                ch = 0;
            }
            long send = status == OK ? length - offset : 0;
            String md5 = status == OK ? srv.store.md5(f) : "";
            boolean byMd5 = p.command == 34;
            JsonArray names = new JsonArray();
            if (status == OK) names.add(f.getName());
            JsonObject tag = new JsonObject();
            tag.add("filename", names);
            byte[] tb = tag.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer r = ByteBuffer.allocate(byMd5 ? 68 + tb.length : 64);
            byte[] m = new byte[32];
            byte[] mb = md5.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(mb, 0, m, 0, Math.min(32, mb.length));
            // md5[32], tid, id, bytes to send, channel, status, md5 type, reserve[5]
            r.put(m).putLong(tid).putLong(id).putLong(send).put((byte) ch).put(status).put((byte) 0).put(new byte[5]);
            // 35 adds the length and the JSON {"filename": [name]}, which the app names the photo by
            if (byMd5) r.putInt(tb.length).put(tb);
            reply(0, byMd5 ? 35 : 33, p.seq, r.array());
            if (status != OK) return;
            File file = f;
            long from = offset;
            int chan = ch;
            daemon("stand-in-download-" + tid, () -> serveFile(chan, tid, p.seq, file, from, send));
        }

        void serveFile(int ch, long tid, int seq, File f, long offset, long count) {
            Chan c = channel(ch);
            try {
                // tid (8), bytes to come (8)
                reply(ch, 4128, seq, ByteBuffer.allocate(16).putLong(tid).putLong(count).array());
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    raf.seek(offset);
                    byte[] buf = new byte[65536];
                    long left = count;
                    while (left > 0 && !c.ended()) {
                        int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                        if (n < 0) break;
                        send(ch, buf, 0, n);
                        left -= n;
                    }
                }
                // the app confirms with 4129 (tid, id, status 0 when its MD5 matched) on the same channel
                DataInputStream d = new DataInputStream(c);
                Packet ack = Packet.read(d);
                while (ack.command != 4129) ack = Packet.read(d);
            } catch (IOException e) {
                // the session ended or the app aborted
            } finally {
                release(tid, ch);
            }
        }
    }

    /** The request JSON's "token" must be a live device token. */
    boolean tokenOk(JsonObject j) {
        String t = j.has("token") && !j.get("token").isJsonNull() ? j.get("token").getAsString() : null;
        Long until = t == null ? null : srv.deviceTokens.get(t);
        return until != null && until > System.currentTimeMillis();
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
            if (len < 0 || len >= (1 << 20)) throw new IOException("bad body length " + len);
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

        synchronized boolean ended() {
            return ended;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            while (cur == null || pos >= cur.length) {
                if (ended) return -1;
                if (!queue.isEmpty()) {
                    cur = queue.poll();
                    pos = 0;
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

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** A zero-padded string of n bytes. */
    static String cstr(ByteBuffer b, int n) {
        byte[] x = new byte[n];
        b.get(x);
        int end = 0;
        while (end < n && x[end] != 0) end++;
        return new String(x, 0, end, StandardCharsets.UTF_8);
    }

    /** A 4-byte length, then that many UTF-8 bytes. */
    static String lstr(ByteBuffer b) {
        if (b.remaining() < 4) throw new IllegalArgumentException("body too short");
        int len = b.getInt();
        if (len < 0 || len > b.remaining()) throw new IllegalArgumentException("bad string length " + len);
        byte[] x = new byte[len];
        b.get(x);
        return new String(x, StandardCharsets.UTF_8);
    }

    static JsonObject parse(String json) {
        try {
            JsonElement e = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}

/*
 * Stand-in for PPCS_APIs of the PPCS P2P SDK (com.p2p.pppp_api; a proprietary native SDK that no
 * registry serves). Written from the app's callers only (app.upload.*, com.obderix.shangyun.*).
 *
 * A session is one TCP connection to the device stand-in server on this machine instead of a P2P
 * link: host from the system property ppcs.host (default 127.0.0.1), port from ppcs.port
 * (default 32100). A connect that can't reach the server keeps trying for ppcs.connectTimeoutMs
 * (default 5000) and then fails with ERROR_PPCS_TIME_OUT, as a device out of reach would.
 *
 * Framing, the same in both directions (also in /tmp/tools/ppcs-protocol.txt, for the server):
 *   frame = channel (1 byte) | length (4 bytes, unsigned, big-endian) | payload (length bytes)
 *   channels 0..7 carry the session's data; 0xFF is the control channel.
 *   1. The client connects and sends one control frame whose payload is the device id (DID)
 *      in UTF-8.
 *   2. The server answers with one control frame whose payload is a 4-byte big-endian int:
 *      0 opens the session; a negative PPCS error code (-6 device not online, ...) refuses it,
 *      and the server then closes the connection.
 *   3. From then on both sides send data frames. The bytes of one channel form one ordered
 *      stream; frame boundaries carry no meaning. Closing the connection ends the session.
 *   PPCS_NetworkDetect() connects and closes again without sending anything.
 *
 * Calls behave as the app expects of the SDK: PPCS_Write sends at once and returns the number of
 * bytes (so PPCS_Check_Buffer reports nothing left to send); PPCS_Read waits up to its timeout for
 * the requested number of bytes and returns ERROR_PPCS_TIME_OUT with the count it got when fewer
 * came; once the server has closed, what was received can still be read, then reads fail with
 * ERROR_PPCS_SESSION_CLOSED_REMOTE.
 */
package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PPCS_APIs {

    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_TIME_OUT = -3;
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
    public static final int ERROR_PPCS_SESSION_CLOSED_TIMEOUT = -13;

    private static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    private static final int ERROR_PPCS_ALREADY_INITIALIZED = -2;
    private static final int ERROR_PPCS_INVALID_PARAMETER = -5;
    private static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
    private static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -14;
    private static final int ERROR_PPCS_USER_CONNECT_BREAK = -19;

    /** The stand-in's own version, 1.0.0.0 (one byte each). */
    private static final int API_VERSION = 0x01000000;

    private static final int CONTROL_CHANNEL = 0xFF;
    private static final int CHANNELS = 8;
    private static final int MAX_FRAME = 16 * 1024 * 1024;
    /** Received bytes kept per channel before the link stops reading from the server. */
    private static final int CHANNEL_BUFFER_LIMIT = 16 * 1024 * 1024;
    private static final int RETRY_PAUSE_MS = 200;

    private static volatile boolean initialized;
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger();
    /** Bumped by PPCS_Connect_Break(); a connect begun before the bump gives up. */
    private static final AtomicInteger CONNECT_BREAKS = new AtomicInteger();

    private PPCS_APIs() {
    }

    public static int PPCS_GetAPIVersion() {
        return API_VERSION;
    }

    public static String PPCS_GetAPIInformation() {
        return "PPCS stand-in " + ((API_VERSION >>> 24) & 0xFF) + "." + ((API_VERSION >>> 16) & 0xFF)
                + " over TCP to " + host() + ":" + port();
    }

    /**
     * The parameter (the SDK's init string) is not needed by the TCP link.
     */
    public static synchronized int PPCS_Initialize(byte[] parameter) {
        if (parameter == null) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        if (initialized) {
            return ERROR_PPCS_ALREADY_INITIALIZED;
        }
        initialized = true;
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Closes every session.
     */
    public static synchronized int PPCS_DeInitialize() {
        if (!initialized) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        PPCS_Connect_Break();
        for (Integer handle : new ArrayList<>(SESSIONS.keySet())) {
            PPCS_ForceClose(handle);
        }
        initialized = false;
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Tries the device server once (within a second) and tells what it found; the NAT type is
     * always unknown (0).
     */
    public static int PPCS_NetworkDetect(st_PPCS_NetInfo info, int udpPort) {
        if (!initialized) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        if (info == null) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        info.flagInternet = 0;
        info.flagHostResolved = 0;
        info.flagServerHello = 0;
        info.natType = 0;
        InetAddress address;
        try {
            address = InetAddress.getByName(host());
            info.flagHostResolved = 1;
        } catch (IOException e) {
            return ERROR_PPCS_SUCCESSFUL;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port()), 1000);
            info.flagInternet = 1;
            info.flagServerHello = 1;
            info.myLanIP = socket.getLocalAddress().getHostAddress();
            info.myWanIP = info.myLanIP;
        } catch (IOException e) {
            // the server is out of reach: the flags stay 0
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Opens a session with the device of the given id.
     *
     * @return the session handle (0 or more), or a negative error code
     */
    public static int PPCS_ConnectByServer(String did, byte enableLanSearch, int udpPort, String serverString) {
        if (!initialized) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        if (did == null || did.isEmpty()) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        int breaks = CONNECT_BREAKS.get();
        long deadline = System.currentTimeMillis() + connectTimeoutMs();
        while (true) {
            if (CONNECT_BREAKS.get() != breaks) {
                return ERROR_PPCS_USER_CONNECT_BREAK;
            }
            Socket socket = new Socket();
            try {
                socket.setTcpNoDelay(true);
                socket.connect(new InetSocketAddress(host(), port()), RETRY_PAUSE_MS * 5);
                return openSession(socket, did, breaks, deadline);
            } catch (IOException e) {
                closeQuietly(socket);
            }
            if (System.currentTimeMillis() + RETRY_PAUSE_MS >= deadline) {
                return ERROR_PPCS_TIME_OUT;
            }
            try {
                Thread.sleep(RETRY_PAUSE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return ERROR_PPCS_USER_CONNECT_BREAK;
            }
        }
    }

    /**
     * Sends the hello, waits for the server's answer and starts the session.
     */
    private static int openSession(Socket socket, String did, int breaks, long deadline) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] hello = did.getBytes(StandardCharsets.UTF_8);
        out.writeByte(CONTROL_CHANNEL);
        out.writeInt(hello.length);
        out.write(hello);
        out.flush();
        int answer;
        while (true) {
            if (CONNECT_BREAKS.get() != breaks) {
                closeQuietly(socket);
                return ERROR_PPCS_USER_CONNECT_BREAK;
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                closeQuietly(socket);
                return ERROR_PPCS_TIME_OUT;
            }
            socket.setSoTimeout((int) Math.min(left, RETRY_PAUSE_MS));
            try {
                int channel = in.readUnsignedByte();
                socket.setSoTimeout(0);
                int length = in.readInt();
                if (channel != CONTROL_CHANNEL || length != 4) {
                    throw new IOException("unexpected answer to hello");
                }
                answer = in.readInt();
                break;
            } catch (SocketTimeoutException e) {
                // no answer yet: look at the break and the deadline again
            }
        }
        if (answer > 0) {
            throw new IOException("bad answer to hello: " + answer);
        }
        if (answer != ERROR_PPCS_SUCCESSFUL) {
            closeQuietly(socket);
            return answer;
        }
        int handle = NEXT_HANDLE.getAndIncrement();
        Session session = new Session(handle, socket, in, out);
        SESSIONS.put(handle, session);
        session.start();
        return handle;
    }

    /**
     * Makes connects in progress give up with ERROR_PPCS_USER_CONNECT_BREAK.
     */
    public static int PPCS_Connect_Break() {
        CONNECT_BREAKS.incrementAndGet();
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Tells whether the session is alive and fills in how it runs.
     */
    public static int PPCS_Check(int handle, st_PPCS_Session info) {
        Session session = SESSIONS.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        int state = session.state();
        if (state != ERROR_PPCS_SUCCESSFUL) {
            return state;
        }
        if (info != null) {
            info.mode = 0;
            info.myLocalIP = session.socket.getLocalAddress().getHostAddress();
            info.myWanIP = info.myLocalIP;
            info.remoteIP = session.socket.getInetAddress().getHostAddress();
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * writeSize[0]: bytes written but not yet sent, always 0 here since PPCS_Write sends at once;
     * readSize[0]: bytes received on the channel and not yet read. Either array may be null.
     */
    public static int PPCS_Check_Buffer(int handle, byte channel, int[] writeSize, int[] readSize) {
        Session session = SESSIONS.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (!validChannel(channel)) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        int state = session.state();
        if (state != ERROR_PPCS_SUCCESSFUL) {
            return state;
        }
        if (writeSize != null && writeSize.length > 0) {
            writeSize[0] = 0;
        }
        if (readSize != null && readSize.length > 0) {
            readSize[0] = session.channels[channel].available();
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /**
     * Sends size bytes of data on the channel.
     *
     * @return size, or a negative error code
     */
    public static int PPCS_Write(int handle, byte channel, byte[] data, int size) {
        Session session = SESSIONS.get(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (!validChannel(channel) || data == null || size < 0 || size > data.length) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        return session.write(channel, data, size);
    }

    /**
     * Reads up to size[0] bytes of the channel into buffer, waiting at most timeoutMs for all of
     * them; size[0] becomes the number read.
     *
     * @return ERROR_PPCS_SUCCESSFUL when all came, ERROR_PPCS_TIME_OUT when fewer came in time,
     * or an error code (size[0] then 0)
     */
    public static int PPCS_Read(int handle, byte channel, byte[] buffer, int[] size, int timeoutMs) {
        Session session = SESSIONS.get(handle);
        if (size == null || size.length == 0) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        if (session == null) {
            size[0] = 0;
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (!validChannel(channel) || buffer == null || size[0] < 0 || size[0] > buffer.length) {
            size[0] = 0;
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        return session.channels[channel].read(session, buffer, size, timeoutMs);
    }

    /**
     * Ends the session. Writes go out at once, so nothing is left to send first.
     */
    public static int PPCS_Close(int handle) {
        return PPCS_ForceClose(handle);
    }

    /**
     * Ends the session at once; reads waiting on it return ERROR_PPCS_SESSION_CLOSED_CALLED.
     */
    public static int PPCS_ForceClose(int handle) {
        Session session = SESSIONS.remove(handle);
        if (session == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        session.close(ERROR_PPCS_SESSION_CLOSED_CALLED);
        return ERROR_PPCS_SUCCESSFUL;
    }

    private static boolean validChannel(byte channel) {
        return channel >= 0 && channel < CHANNELS;
    }

    private static String host() {
        return System.getProperty("ppcs.host", "127.0.0.1");
    }

    private static int port() {
        return Integer.getInteger("ppcs.port", 32100);
    }

    private static long connectTimeoutMs() {
        return Long.getLong("ppcs.connectTimeoutMs", 5000L);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * One TCP connection: writes frames under a lock; a reader thread puts each received data
     * frame into its channel's buffer.
     */
    private static final class Session implements Runnable {
        final int handle;
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final ChannelBuffer[] channels = new ChannelBuffer[CHANNELS];
        /** ERROR_PPCS_SUCCESSFUL while open, else why it ended. */
        private volatile int closedReason = ERROR_PPCS_SUCCESSFUL;

        Session(int handle, Socket socket, DataInputStream in, DataOutputStream out) {
            this.handle = handle;
            this.socket = socket;
            this.in = in;
            this.out = out;
            for (int i = 0; i < CHANNELS; i++) {
                channels[i] = new ChannelBuffer();
            }
        }

        void start() {
            Thread reader = new Thread(this, "PPCS-session-" + handle);
            reader.setDaemon(true);
            reader.start();
        }

        int state() {
            return closedReason;
        }

        int write(byte channel, byte[] data, int size) {
            if (closedReason != ERROR_PPCS_SUCCESSFUL) {
                return closedReason;
            }
            try {
                synchronized (out) {
                    out.writeByte(channel);
                    out.writeInt(size);
                    out.write(data, 0, size);
                    out.flush();
                }
                return size;
            } catch (IOException e) {
                close(ERROR_PPCS_SESSION_CLOSED_REMOTE);
                return closedReason;
            }
        }

        @Override
        public void run() {
            try {
                while (closedReason == ERROR_PPCS_SUCCESSFUL) {
                    int channel = in.readUnsignedByte();
                    int length = in.readInt();
                    if (length < 0 || length > MAX_FRAME) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    if (channel < CHANNELS && length > 0) {
                        channels[channel].put(this, payload);
                    }
                }
            } catch (EOFException e) {
                close(ERROR_PPCS_SESSION_CLOSED_REMOTE);
            } catch (IOException e) {
                close(ERROR_PPCS_SESSION_CLOSED_TIMEOUT);
            } catch (InterruptedException e) {
                close(ERROR_PPCS_SESSION_CLOSED_CALLED);
            }
        }

        void close(int reason) {
            synchronized (this) {
                if (closedReason != ERROR_PPCS_SUCCESSFUL) {
                    return;
                }
                closedReason = reason;
            }
            closeQuietly(socket);
            for (ChannelBuffer buffer : channels) {
                buffer.wake();
            }
        }
    }

    /**
     * The received, not yet read bytes of one channel.
     */
    private static final class ChannelBuffer {
        private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
        private int headOffset;
        private int available;

        synchronized int available() {
            return available;
        }

        /** Blocks the reader thread while the channel holds more than the limit. */
        synchronized void put(Session session, byte[] payload) throws InterruptedException {
            while (available > CHANNEL_BUFFER_LIMIT && session.state() == ERROR_PPCS_SUCCESSFUL) {
                wait(RETRY_PAUSE_MS);
            }
            chunks.addLast(payload);
            available += payload.length;
            notifyAll();
        }

        synchronized void wake() {
            notifyAll();
        }

        synchronized int read(Session session, byte[] buffer, int[] size, int timeoutMs) {
            int wanted = size[0];
            long deadline = System.currentTimeMillis() + Math.max(0, timeoutMs);
            while (available < wanted && session.state() == ERROR_PPCS_SUCCESSFUL) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            int state = session.state();
            if (state == ERROR_PPCS_SESSION_CLOSED_CALLED || (available == 0 && state != ERROR_PPCS_SUCCESSFUL)) {
                size[0] = 0;
                return state;
            }
            int count = Math.min(wanted, available);
            int copied = 0;
            while (copied < count) {
                byte[] head = chunks.peekFirst();
                int n = Math.min(count - copied, head.length - headOffset);
                System.arraycopy(head, headOffset, buffer, copied, n);
                copied += n;
                headOffset += n;
                if (headOffset == head.length) {
                    chunks.removeFirst();
                    headOffset = 0;
                }
            }
            available -= count;
            notifyAll();
            size[0] = count;
            return count == wanted ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_TIME_OUT;
        }
    }
}

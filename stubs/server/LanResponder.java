/*
 * Stand-in for the storage device's answer to the app's LAN search (app.devicesearch.DeviceSearch):
 * a "%%FIND%%" datagram on UDP port 9999 gets a "#FOUND1#" reply carrying the device id, its IPv4
 * address and a JSON block (mac, name, bind state, the admin while bound). Bound to the wildcard
 * address, so the app's broadcast to 255.255.255.255 reaches it. Used by StandInServer.
 */
package server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import static server.StandInServer.obj;

public class LanResponder {
    public final StandInServer srv;
    public final DatagramSocket socket;
    public Thread thread;

    public LanResponder(StandInServer srv, int port) throws IOException {
        this.srv = srv;
        this.socket = new DatagramSocket(new InetSocketAddress(port));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public LanResponder start() {
        thread = new Thread(this::run, "stand-in-lan");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    public void run() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                if (in.getLength() < 8 || !"%%FIND%%".equals(new String(buf, 0, 8, StandardCharsets.US_ASCII))) continue;
                byte[] out = reply();
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /** magic[8], version, address type (0 = IPv4), reserve[2], address[16] (IPv4 in the last 4), did[32], json length, json. */
    public byte[] reply() {
        byte[] json = StandInServer.GSON.toJson(obj("mac", srv.mac(), "sn", "SN0001", "devicename", srv.deviceName,
                "model", "stand-in", "hwproj", "stand-in", "version", "1.0.0", "bind_flag", srv.adminUid == null ? 0 : 1,
                "admin_uid", srv.adminUid == null ? "" : srv.adminUid, "telephone", srv.adminUid == null ? "" : srv.accounts.phoneOf(srv.adminUid),
                "admin", srv.adminUid == null ? null : obj("nickname", srv.accounts.nicknameOf(srv.adminUid), "id", srv.adminUid, "telephone", srv.accounts.phoneOf(srv.adminUid)),
                "errorcode", 0)).getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(64 + json.length);
        b.put("#FOUND1#".getBytes(StandardCharsets.US_ASCII));
        b.put((byte) 1).put((byte) 0).put(new byte[2]);
        b.put(new byte[12]).put(new byte[] {127, 0, 0, 1});
        byte[] did = new byte[32];
        byte[] d = srv.did.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(d, 0, did, 0, Math.min(32, d.length));
        b.put(did);
        b.putInt(json.length).put(json);
        return b.array();
    }
}

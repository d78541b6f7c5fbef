/*
 * Discovers devices on the local network over UDP. A search queues a task on one shared background
 * thread, which sends a version-1 request three times to port 9999 and collects the replies. Each
 * reply with a recognised magic value is keyed by MAC address, or by did when there is no MAC. The
 * listener hears onDeviceFound once per key and onDeviceUpdated for every later reply with that
 * key. onSearchStarted comes before any result and onSearchFinished after the last one, all on the
 * executor thread.
 */
package app.devicesearch;

import android.text.TextUtils;

import com.obderix.deviceseach.search.SearchData;
import com.obderix.deviceseach.search.SearchRespData;

import app.util2.BytesUtil;
import app.util2.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSearch {
    /**
     * A single worker thread, so searches queued by search and searchAt run one after another,
     * never in parallel, and listener callbacks arrive on this thread rather than on the caller's.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the MAC from the reply's JSON part when that part exists and the MAC is non-empty,
     * else the did; a null reply gives null. Replies from one device have to yield the same key
     * here, or the device is reported as found more than once.
     */
    public static String getDeviceKey(SearchRespData searchRespData) {
        if (searchRespData == null) {
            return null;
        }

        if (searchRespData.getSearchRespJsonBean() != null && !TextUtils.isEmpty(searchRespData.getSearchRespJsonBean().getMac())) {
            return searchRespData.getSearchRespJsonBean().getMac();
        }
        return searchRespData.getDid();
    }

    public static void searchAt(String at, SearchListener listener) {
        executor.execute(new SearchTask(at, listener));
    }

    public static void search(SearchListener listener) {
        executor.execute(new SearchTask(listener));
    }

    public static interface SearchListener {
        void onSearchStarted();

        void onDeviceFound(SearchRespData searchRespData);

        void onDeviceUpdated(SearchRespData searchRespData);

        void onSearchFinished();
    }

    public static class SearchTask implements Runnable {
        public SearchListener listener;
        /**
         * An empty address means broadcast; only the two-argument constructor sets it.
         */
        public String address = "";

        public SearchTask(SearchListener listener) {
            this.listener = listener;
        }

        public SearchTask(String address, SearchListener listener) {
            this.listener = listener;
            this.address = address;
        }

        /**
         * Builds a fresh version-1 search payload on each call and prints its bytes through
         * SearchRespData before returning them.
         */
        public final byte[] buildRequest(int times) {
            SearchData searchData = new SearchData();
            searchData.setVersion((byte) 1);
            byte[] bytes = searchData.toBytesVersion_1();
            SearchRespData.printData(bytes);
            return bytes;
        }

        /**
         * Returns null for replies shorter than 8 bytes, or whose magic is neither "##FOUND#" nor
         * "#FOUND1#". The sender's address replaces the stored IP only when BytesUtil accepts it
         * as an IP address.
         */
        public final SearchRespData parseResponse(DatagramPacket pack) {
            if (pack.getLength() < 8) {
                return null;
            }
            byte[] data = pack.getData();
            LogUtil.info("SearchRespData", "----HostName data.length:" + data.length);
            LogUtil.info("SearchRespData", "----HostName pack.getLength():" + pack.getLength());
            SearchRespData responseData = new SearchRespData(data);
            String hostName = pack.getAddress().getHostAddress();
            LogUtil.info("SearchRespData", "----HostName ip:" + hostName);
            // getHostAddress gives the sender's literal IP without a reverse lookup, and that IP is
            // stored.
            if (BytesUtil.isIpAddress(hostName)) {
                responseData.setMyip(hostName);
            }
            if (TextUtils.equals(responseData.getMagic(), "##FOUND#") || TextUtils.equals(responseData.getMagic(), "#FOUND1#")) {
                return responseData;
            }
            return null;
        }

        @Override
        public void run() {
            try {
                if (listener != null) {
                    listener.onSearchStarted();
                }

                DatagramSocket socket = new DatagramSocket();
                // Each receive waits at most 1000 ms, and the resulting SocketTimeoutException is
                // what ends a round once the network goes quiet.
                socket.setSoTimeout(1000);
                // Placeholder payload; setData replaces it, together with the packet length,
                // before every send.
                byte[] bytes = new byte[36];

                byte[] buf = new byte[1024];
                DatagramPacket response = new DatagramPacket(buf, buf.length);
                // With no address given the request goes to the broadcast address (the system property
                // jaldetra.lan.broadcast, if set); otherwise it is sent to that single host. Port 9999 is used in both cases.
                DatagramPacket broadcast = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(TextUtils.isEmpty(address) ? System.getProperty("jaldetra.lan.broadcast", "255.255.255.255") : address), 9999);
                // Keys seen so far across all three rounds, so a device that answers every round
                // gives one onDeviceFound and then two onDeviceUpdated calls.
                HashMap<String, SearchRespData> respDataList = new HashMap<>();
                for (int i = 0; i < 3; i++) {
                    byte[] searchData = buildRequest(i + 1);
                    broadcast.setData(searchData);
                    socket.send(broadcast);

                    // receive up to 20 responses per request, stop on timeout.
                    int times = 20;
                    // Packets rejected by parseResponse still count toward the 20, because the
                    // finally block decrements on every pass, the timeout pass included.
                    while (times > 0) {
                        try {
                            socket.receive(response);
                            SearchRespData resBean = parseResponse(response);
                            if (resBean != null) {
                                String key = getDeviceKey(resBean);
                                SearchRespData searchRespData = respDataList.get(key);
                                if (searchRespData == null) {
                                    respDataList.put(key, resBean);
                                    if (listener != null) {
                                        listener.onDeviceFound(resBean);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onDeviceUpdated(resBean);
                                    }
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            break;
                        } finally {
                            times--;
                        }
                    }
                }

                socket.close();

                if (listener != null) {
                    listener.onSearchFinished();
                }
            } catch (IOException e) {
                // An I/O error, for example while resolving the address or sending, ends the
                // search early but still reports onSearchFinished.
                e.printStackTrace();
                if (listener != null) {
                    listener.onSearchFinished();
                }
            }
        }
    }
}

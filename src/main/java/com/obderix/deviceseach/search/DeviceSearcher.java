/*
 * Finds devices over UDP. Each search sends a request to the device search port, by broadcast or
 * to one address, then collects replies whose magic matches and reports each new device id once.
 * Searches run on one single-thread executor, so a second search waits until the first finishes.
 * The listener gets onSearchStart, then onSearchedNewOne per distinct device, then onSearchFinish,
 * also after an I/O error.
 */
package com.obderix.deviceseach.search;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.deviceseach.RemoteConst;
import com.obderix.deviceseach.util.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSearcher {

    public static interface OnSearchListener {
        void onSearchStart();

        void onSearchedNewOne(SearchRespData data);

        void onSearchFinish();
    }

    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void search(OnSearchListener onSearchListener) {
        executorService.execute(new SearchRunnable(onSearchListener));
    }

    public static void searchByIp(String ip, OnSearchListener onSearchListener) {
        executorService.execute(new SearchRunnable(ip, onSearchListener));
    }

    private static class SearchRunnable implements Runnable {
        OnSearchListener searchListener;
        String ip = "";

        public SearchRunnable(OnSearchListener listener) {
            this.searchListener = listener;
        }

        public SearchRunnable(final String ip, OnSearchListener listener) {
            this.searchListener = listener;
            this.ip = ip;
        }

        @Override
        public void run() {
            try {
                if (searchListener != null) {
                    searchListener.onSearchStart();
                }
                DatagramSocket udpEmitter = new DatagramSocket();
                // Each receive waits at most 1000 ms, and a timeout ends the current round early.
                udpEmitter.setSoTimeout(RemoteConst.RECEIVE_TIME_OUT);

                byte[] bufferSend = new byte[1024];
                byte[] bufferReceive = new byte[1024];

                DatagramPacket datagramPacketReceive = new DatagramPacket(bufferReceive, bufferReceive.length);
                DatagramPacket datagramPacketSend = new DatagramPacket(bufferSend, bufferSend.length, InetAddress.getByName(TextUtils.isEmpty(ip) ? "255.255.255.255" : ip), RemoteConst.DEVICE_SEARCH_PORT);


                HashMap<String, SearchRespData> respMap = new HashMap<>();
                // Three rounds of send then receive, each reading up to 20 replies, so one search
                // handles at most 60 datagrams.
                for (int send = 0; send < RemoteConst.SEARCH_DEVICE_TIMES; send++) {
                    // 发送
                    byte[] bytes = packSearchData(send + 1);
                    datagramPacketSend.setData(bytes);
                    // setData also sets the packet length to the request's size, replacing the
                    // initial 1024.
                    udpEmitter.send(datagramPacketSend);
                    // 接收
                    int recNum = RemoteConst.SEARCH_DEVICE_MAX;
                    while (recNum-- > 0) {
                        try {
                            udpEmitter.receive(datagramPacketReceive);
                            SearchRespData respData = parseRespData(datagramPacketReceive);
                            if (respData != null) {
                                String deviceId = respData.getDid();
                                // Keyed by device id, so a device that answers in several rounds
                                // is reported once and its first reply is kept.
                                if (respMap.get(deviceId) == null) {
                                    respMap.put(deviceId, respData);
                                    if (searchListener != null) {
                                        searchListener.onSearchedNewOne(respData);
                                    }
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                    }
                }

                udpEmitter.close();
                if (searchListener != null) {
                    searchListener.onSearchFinish();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (searchListener != null) {
                    searchListener.onSearchFinish();
                }
            }
        }

        private SearchRespData parseRespData(DatagramPacket packetReceive) {
            // Replies under 8 bytes, or whose magic differs from the responder's, yield null and
            // are ignored by the caller.
            if (packetReceive.getLength() < 8) {
                return null;
            }

            byte[] receiveData = packetReceive.getData();
            SearchRespData respData = new SearchRespData(receiveData);
            // getHostName may do a reverse lookup; the result is stored as myip only when
            // Utils.checkIsIp accepts it.
            final String myIp = packetReceive.getAddress().getHostName();
            Log.i("SearchRespData", "----HostName ip:" + myIp);
            if (Utils.checkIsIp(myIp)) {
                respData.setMyip(myIp);
            }
            if (!respData.getMagic().equalsIgnoreCase("##FOUND#")) {
                return null;
            }
            return respData;
        }

        private byte[] packSearchData(int count) {
            SearchData data = new SearchData();
            return data.toBytes();
        }

    }
}

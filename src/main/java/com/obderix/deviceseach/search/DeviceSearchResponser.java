/*
 * Answers UDP search requests on the search port from one background thread. open starts the
 * thread only if none is held, and close stops it and drops the reference so that a later open
 * starts a new one. Each datagram of at least 16 bytes whose SearchData magic matches gets a
 * SearchRespData reply, sent to the sender's address.
 */
package com.obderix.deviceseach.search;

import android.os.Build;
import android.util.Log;

import com.obderix.deviceseach.RemoteConst;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DeviceSearchResponser {

    private static SearchRespThread searchRespThread;

    public static void open() {
        if (searchRespThread == null) {
            searchRespThread = new SearchRespThread();
            searchRespThread.start();
        }
    }

    public static void close() {
        if (searchRespThread != null) {
            searchRespThread.destory();
            searchRespThread = null;
        }
    }

    private static class SearchRespThread extends Thread {
        DatagramSocket udpServer;
        volatile boolean openFlag;

        /**
         * Closing the socket makes a blocked receive throw; the run loop then exits because the
         * socket reports closed.
         */
        public void destory() {
            if (udpServer != null) {
                udpServer.close();
                udpServer = null;
            }
            openFlag = false;
        }

        @Override
        public void run() {
            try {
                DatagramSocket server = new DatagramSocket(RemoteConst.DEVICE_SEARCH_PORT);
                udpServer = server;
                byte[] bytes = new byte[1024];
                DatagramPacket receiveDatagramPacket = new DatagramPacket(bytes, bytes.length);
                openFlag = true;
                while (openFlag) {
                    try {
                        // Each receive shrinks the length to the datagram's size, so it is reset
                        // to the full 1024-byte buffer first.
                        receiveDatagramPacket.setLength(bytes.length);
                        server.receive(receiveDatagramPacket);
                        if (verifySearchData(receiveDatagramPacket)) {
                            byte[] respData = packSearchRespData();
                            DatagramPacket sendDatagramPacket = new DatagramPacket(respData, respData.length, receiveDatagramPacket.getSocketAddress());
                            Log.i("slave", "receive search info , i send : " + Build.PRODUCT + Build.ID);
                            server.send(sendDatagramPacket);
                        }
                    } catch (IOException e) {
                        // Other I/O errors are skipped and listening goes on; only a closed socket
                        // ends the loop.
                        if (server.isClosed()) {
                            break;
                        }
                    }
                }
            } catch (IOException ignore) {
                // Reached only when binding the port fails; the thread then ends with the flag
                // false.
                destory();
            }
        }

        private byte[] packSearchRespData() {
            SearchRespData respData = new SearchRespData();
            respData.setMagic("##FOUND#");
            respData.setDid("YOUR_DEVICE_ID");
            respData.setInitstring("YOUR_INIT_STRING");
            return respData.toBytes();
        }

        private boolean verifySearchData(DatagramPacket receiveDatagramPacket) {
            if (receiveDatagramPacket.getLength() < 16) {
                return false;
            }
            byte[] receiveData = receiveDatagramPacket.getData();
            SearchData searchData = new SearchData(receiveData);
            if (!searchData.getMagic().equalsIgnoreCase("%%FIND%%")) {
                return false;
            }
            return true;
        }
    }
}

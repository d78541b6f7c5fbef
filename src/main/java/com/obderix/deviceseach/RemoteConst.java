/*
 * Ports, packet codes and search limits shared by the search and command classes.
 */
package com.obderix.deviceseach;

public class RemoteConst {
    public static final int PACKET_PREFIX = 0x24;

    public static final int DEVICE_SEARCH_PORT = 9999;
    public static final int COMMAND_RECEIVE_PORT = 60001;
    public static final int PACKET_TYPE_SEARCH_DEVICE_REQ = 0x10;
    public static final int PACKET_TYPE_SEARCH_DEVICE_RSP = 0x11;

    /**
     * The searcher sends 3 rounds, waits 1000 ms per receive and reads at most 20 replies per
     * round.
     */
    public static final int SEARCH_DEVICE_TIMES = 3;
    public static final int RECEIVE_TIME_OUT = 1000;
    public static final int SEARCH_DEVICE_MAX = 20;
}

/*
 * Stand-in for st_PPCS_NetInfo of the PPCS P2P SDK (com.p2p.pppp_api; a proprietary native SDK,
 * not served by any registry). Written from the app's callers only: what
 * PPCS_APIs.PPCS_NetworkDetect() finds out about the phone's network.
 */
package com.p2p.pppp_api;

public class st_PPCS_NetInfo {

    /** 1 when the device server answered, else 0. */
    int flagInternet;
    /** 1 when the device server's host name resolved, else 0. */
    int flagHostResolved;
    /** 1 when the device server accepted a connection, else 0. */
    int flagServerHello;
    /** 0 = unknown: the stand-in's TCP link doesn't probe NAT. */
    int natType;
    String myLanIP = "";
    String myWanIP = "";

    public int getbFlagInternet() {
        return flagInternet;
    }

    public int getbFlagHostResolved() {
        return flagHostResolved;
    }

    public int getbFlagServerHello() {
        return flagServerHello;
    }

    public int getNAT_Type() {
        return natType;
    }

    public String getMyLanIP() {
        return myLanIP;
    }

    public String getMyWanIP() {
        return myWanIP;
    }
}

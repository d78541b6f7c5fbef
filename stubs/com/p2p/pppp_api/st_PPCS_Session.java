/*
 * Stand-in for st_PPCS_Session of the PPCS P2P SDK (com.p2p.pppp_api; a proprietary native SDK,
 * not served by any registry). Written from the app's callers only: what PPCS_APIs.PPCS_Check()
 * tells about a session.
 */
package com.p2p.pppp_api;

public class st_PPCS_Session {

    /** How the session runs: 0 = a direct (P2P) link, which the stand-in's TCP link always is. */
    int mode;
    String myLocalIP = "";
    String myWanIP = "";
    String remoteIP = "";

    public int getMode() {
        return mode;
    }

    /** This end's address on the link. */
    public String getMyLocalIP() {
        return myLocalIP;
    }

    /** This end's address as the outside sees it; on the stand-in's direct link, the local one. */
    public String getMyWanIP() {
        return myWanIP;
    }

    /** The device's address on the link. */
    public String getRemoteIP() {
        return remoteIP;
    }
}

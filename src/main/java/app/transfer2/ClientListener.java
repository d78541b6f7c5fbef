package app.transfer2;

/**
 * Connection events of the P2P client (YunClientTask) and of its session (CloudSession): connect,
 * disconnect, failed connects, the connect mode, a LAN address to ping, and the app version.
 */
public interface ClientListener {
    void onConnect(String did, String type);
    void onDisconnect(String did, int status);
    void onStateChanged(String did, int state);
    String getVersionName();
    void onNetTypeChanged(String netType);
    void onPing(String did);
    void onRefresh(String did);
}

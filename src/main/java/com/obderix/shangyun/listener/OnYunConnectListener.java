/*
 * Callbacks for the cloud service connection: connected, disconnected or failed with an int
 * reason, ping text and mode changes.
 */
package com.obderix.shangyun.listener;

public interface OnYunConnectListener {

    void onServiceConnected(String ip, String port);

    void onServiceDisconnected(String ip, int nReason);

    void onServiceConnectFailure(String ip, int nReason);

    void onSendPing(String ping);

    void onConnectModeChange(String mode);

}

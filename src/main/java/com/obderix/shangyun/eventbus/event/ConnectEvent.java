/*
 * An event that carries a message string. Two constants name the connect and disconnect messages.
 */
package com.obderix.shangyun.eventbus.event;

import com.obderix.shangyun.eventbus.MessageEvent;

/**
 * 连接（断开）云服务事件
 */
public class ConnectEvent extends MessageEvent {

    public static final String EVENT_CONNECT = "connect";
    public static final String EVENT_DISCONNECT = "disconnect";

    public ConnectEvent(String message) {
        super(message);
    }

}

/*
 * Text markers for the command channel; CommandReceiver splits incoming commands on EOF, a
 * carriage return.
 */
package com.obderix.deviceseach.communication;

public class CommunicationKey {
    public static final String EOF = "\r";

    public static final String RESPONSE_OK = "ok";
    public static final String RESPONSE_ECHO = "echo:";
    public static final String RESPONSE_ERROR = "error:";


}

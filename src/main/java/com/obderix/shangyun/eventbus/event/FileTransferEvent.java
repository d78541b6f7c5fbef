/*
 * An immutable pair of a transfer task id and a message, both set only by the constructor.
 */
package com.obderix.shangyun.eventbus.event;

public class FileTransferEvent {

    private String message = "";
    private String tid = "";

    public FileTransferEvent(String tid, String message){
        this.message = message;
        this.tid = tid;
    }
    public String getMessage() {
        return message;
    }

    public String getTid() {
        return tid;
    }
}

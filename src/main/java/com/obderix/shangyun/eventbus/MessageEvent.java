package com.obderix.shangyun.eventbus;

/**
 * Base of the cloud-link events: carries the event's message string.
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

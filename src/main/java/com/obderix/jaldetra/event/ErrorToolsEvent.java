package com.obderix.jaldetra.event;

/**
 * Message to the error tools screen, e.g. "shake" or "reboot_finish".
 */
public class ErrorToolsEvent {
    private String message;

    public ErrorToolsEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

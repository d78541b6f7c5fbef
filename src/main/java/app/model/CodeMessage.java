/*
 * Holds either an int code or a message string, and each constructor sets one of them while
 * leaving the other at its default.
 */
package app.model;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }


    public int getCode() {
        return code;
    }

    public CodeMessage(int code) {
        this.code = code;
    }
}

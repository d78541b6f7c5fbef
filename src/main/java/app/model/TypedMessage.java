/*
 * Pairs an int code, which defaults to 0, with an optional message, and isCodeOne and isCodeTwo
 * test the code for exactly 1 and 2.
 */
package app.model;

public class TypedMessage {
    public int code = 0;
    public String message;

    public TypedMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public TypedMessage(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCodeOne() {
        return code == 1;
    }

    public boolean isCodeTwo() {
        return code == 2;
    }
}

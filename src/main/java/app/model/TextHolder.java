/*
 * Wraps one text string, and the constructor overwrites the empty default even when it is given
 * null.
 */
package app.model;

public class TextHolder {

    public String text = "";

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

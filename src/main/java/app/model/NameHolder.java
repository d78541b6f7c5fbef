/*
 * Wraps a single string value that is passed in through the only constructor.
 */
package app.model;

public class NameHolder {
    public String value;

    public NameHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

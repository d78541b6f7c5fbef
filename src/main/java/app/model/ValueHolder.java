/*
 * Wraps one string value, which is given to the sole constructor.
 */
package app.model;

public class ValueHolder {
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Wraps one long value, which is 0 when the object is built without an argument.
 */
package app.model;

public class TimestampHolder {
    public long value;

    public TimestampHolder() {
    }

    public long getValue() {
        return value;
    }

    public TimestampHolder(long value) {
        this.value = value;
    }
}

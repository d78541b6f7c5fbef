/*
 * Wraps one int count, which is 0 when the object is built without arguments.
 */
package app.model;

public class CounterHolder {
    public int count;

    public CounterHolder() {
    }

    public CounterHolder(int count) {
        this.count = count;
    }
}

/*
 * Wraps one int index, which is 0 after the no-argument constructor.
 */
package app.model;

public class IndexHolder {
    public int index;

    public IndexHolder() {
    }

    public int getIndex() {
        return index;
    }

    public IndexHolder(int index) {
        this.index = index;
    }
}

/*
 * Wraps a single int number, which is set by its constructor.
 */
package app.model;

public class NumberHolder {
    public int number;

    public NumberHolder(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}

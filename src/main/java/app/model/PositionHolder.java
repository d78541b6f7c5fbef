/*
 * Wraps one int position, which the single constructor supplies.
 */
package app.model;

public class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

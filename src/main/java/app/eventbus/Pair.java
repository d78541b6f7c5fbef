/*
 * Holds two arbitrary objects in final fields set once by the constructor.
 */
package app.eventbus;

public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}

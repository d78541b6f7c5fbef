/*
 * Holds two strings, first and second, and the no-argument constructor leaves both null until the
 * public fields are set.
 */
package app.model;

public class NamePair {
    public String first;

    public String second;

    public NamePair() {
    }

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}

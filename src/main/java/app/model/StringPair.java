/*
 * Holds two strings, first and second, which stay null until the constructor or the public fields
 * set them.
 */
package app.model;

public class StringPair {
    public String first;
    public String second;

    public StringPair() {
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }


}

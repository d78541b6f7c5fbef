/*
 * Holds three strings that the only constructor sets together, and because the fields are public
 * they can also be reassigned afterwards.
 */
package app.model;

/**
 * 三元组合
 */

public class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}

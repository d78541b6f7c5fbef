/*
 * Declares an empty class that has only a public no-argument constructor.
 */
package app.model;

public class PlainBean {

    public PlainBean() {
    }
}

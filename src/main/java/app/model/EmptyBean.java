/*
 * Declares a class that holds no state and has only a public constructor.
 */
package app.model;

public class EmptyBean {

    public EmptyBean() {
    }
}

/*
 * Defines an empty type whose sole member is a public no-argument constructor.
 */
package app.model;

public class SpareRecord {

    public SpareRecord() {
    }
}

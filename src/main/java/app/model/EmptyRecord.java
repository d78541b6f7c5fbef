/*
 * Defines a type with no fields and a single public no-argument constructor.
 */
package app.model;

public class EmptyRecord {

    public EmptyRecord() {
    }
}

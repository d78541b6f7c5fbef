/*
 * Empty class with no members or behavior.
 */
package app.activity;

public class Placeholder {
}

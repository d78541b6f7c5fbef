/*
 * One-string callback; accept does nothing unless a subclass overrides it.
 */
package app.selectimage;

public abstract class StringListener {
    public void accept(String value) {}
}

/*
 * Pairs an XMP property path with its string value.
 */
package ralvirex;

public interface XmpValue {

    String getPath();

    String getValue();
}

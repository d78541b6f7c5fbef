/*
 * Describes an XMP property by its schema options, prefix, namespace and name.
 */
package ralvirex;

import com.adobe.internal.xmp.options.PropertyOptions;

public interface XmpProperty {

    PropertyOptions getSchema();

    String getPrefix();

    String getNamespace();

    String getName();
}

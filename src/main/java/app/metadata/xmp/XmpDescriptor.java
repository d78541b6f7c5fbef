package app.metadata.xmp;

import metadata.BoxContainer;

/**
 * Adds nothing to BoxContainer; it only binds it to XmpDirectory.
 */
public class XmpDescriptor extends BoxContainer<XmpDirectory> {

    public XmpDescriptor(XmpDirectory directory) {
        super(directory);
    }
}

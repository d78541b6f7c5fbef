package app.metadata.xmp;

import com.drew.metadata.TagDescriptor;

/**
 * Adds nothing to TagDescriptor; it only binds it to XmpDirectory.
 */
public class XmpDescriptor extends TagDescriptor<XmpDirectory> {

    public XmpDescriptor(XmpDirectory directory) {
        super(directory);
    }
}

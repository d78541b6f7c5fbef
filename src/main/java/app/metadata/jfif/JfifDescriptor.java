package app.metadata.jfif;

import com.drew.metadata.TagDescriptor;

/**
 * Adds nothing to TagDescriptor; it only binds it to JfifDirectory.
 */
public class JfifDescriptor extends TagDescriptor<JfifDirectory> {

    public JfifDescriptor(JfifDirectory directory) {
        super(directory);
    }
}

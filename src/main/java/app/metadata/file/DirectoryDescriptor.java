package app.metadata.file;

import metadata.BoxContainer;

/**
 * Adds nothing to BoxContainer; it only binds it to FileTypeDirectory.
 */
public class DirectoryDescriptor extends BoxContainer<FileTypeDirectory> {

    public DirectoryDescriptor(FileTypeDirectory directory) {
        super(directory);
    }
}

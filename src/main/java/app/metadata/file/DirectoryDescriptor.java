package app.metadata.file;

import com.drew.metadata.TagDescriptor;
import com.drew.metadata.file.FileTypeDirectory;

/**
 * Adds nothing to TagDescriptor; it only binds it to FileTypeDirectory.
 */
public class DirectoryDescriptor extends TagDescriptor<FileTypeDirectory> {

    public DirectoryDescriptor(FileTypeDirectory directory) {
        super(directory);
    }
}

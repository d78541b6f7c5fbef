/*
 * Describes tags of an ExifDirectoryBase. The size tag becomes its byte count plus " bytes", so
 * 2048 gives "2048 bytes"; every other tag uses the default TagDescriptor text.
 */
package app.metadata.file;

import com.drew.metadata.TagDescriptor;

public class FileDescriptor extends TagDescriptor<ExifDirectoryBase> {
    public FileDescriptor(ExifDirectoryBase directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tagType) {
        switch (tagType) {
            case ExifDirectoryBase.TAG_FILE_SIZE:
                return formatFileSize();
            default:
                return super.getDescription(tagType);
        }
    }

    public final String formatFileSize() {
        Long value = _directory.getLongObject(ExifDirectoryBase.TAG_FILE_SIZE);
        // Returns null when the size tag was never set.
        if (value == null) return null;
        return Long.toString(value) + " bytes";
    }

}

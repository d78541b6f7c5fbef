/*
 * Defines a metadata Directory named "File" with three tags: name, size and modified date. The
 * constructor installs FileDescriptor, so tag descriptions go through it. TAG_NAMES is static and
 * shared by every instance.
 */
package app.metadata.file;

import com.drew.metadata.Directory;

import java.util.HashMap;

public class ExifDirectoryBase extends Directory {

    public static final int TAG_FILE_NAME = 1;
    public static final int TAG_FILE_SIZE = 2;
    public static final int TAG_FILE_MODIFIED_DATE = 3;

    public static final HashMap<Integer, java.lang.String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(TAG_FILE_NAME, "File Name");
        TAG_NAMES.put(TAG_FILE_SIZE, "File Size");
        TAG_NAMES.put(TAG_FILE_MODIFIED_DATE, "File Modified Date");
    }

    public ExifDirectoryBase() {
        setDescriptor(new FileDescriptor(this));
    }

    @Override
    public String getName() {
        return "File";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }
}

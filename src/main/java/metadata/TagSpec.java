/*
 * Immutable pairing of a metadata directory class with a main and an alternate tag id, which
 * getImageDimensions uses to read a width/height pair from one directory.
 */
package metadata;

import com.drew.metadata.Directory;

public class TagSpec<T extends Directory> {
    public final Class<T> tagClass;
    public final int tagId;
    public final int altTagId;

    public TagSpec(Class<T> tagClass, int tagId, int altTagId) {
        this.tagClass = tagClass;
        this.tagId = tagId;
        this.altTagId = altTagId;
    }

    public int getTagId() {
        return this.tagId;
    }

    public int getAltTagId() {
        return this.altTagId;
    }

    public Class<T> getTagClass() {
        return this.tagClass;
    }
}

package metadata;

import com.drew.metadata.Directory;

/**
 * Pairs a directory class with one tag id; readFirstTagString reads that tag's description from
 * the first directory of the class.
 */
public class TagKey<T extends Directory> {
    public final Class<T> tagClass;
    public final int tagId;

    public TagKey(Class<T> tagClass, int tagId) {
        this.tagClass = tagClass;
        this.tagId = tagId;
    }

    public int getTagId() {
        return this.tagId;
    }

    public Class<T> getTagClass() {
        return this.tagClass;
    }
}

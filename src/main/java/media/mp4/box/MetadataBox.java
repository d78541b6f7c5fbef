package media.mp4.box;

import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

/**
 * This box contains the null media header box (nmhd).
 */
public class MetadataBox extends Mp4MediaDirectory {

    /**
     * Information about the null media header.
     */
    public static final HashMap<Integer, String> NAMES = new HashMap<>();

    static {
        // Only the common names; this box adds no labels of its own.
        Mp4MediaDirectory.addMp4MediaTags(NAMES);
    }

    /**
     * Creates a media header box.
     */
    public MetadataBox() {
        // Each box gets its own container wrapping this instance.
        setDescriptor(new MetadataBoxContainer(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return NAMES;
    }

    @Override
    public String getName() {
        return "MP4 Metadata";
    }
}

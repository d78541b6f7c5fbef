package media.mp4.box;

import java.util.HashMap;

/**
 * This box contains the null media header box (nmhd).
 */
public class MetadataBox extends Mp4Box {

    /**
     * Information about the null media header.
     */
    public static final HashMap<Integer, String> NAMES = new HashMap<>();

    static {
        // Only the common names; this box adds no labels of its own.
        Mp4Box.addCommonNames(NAMES);
    }

    /**
     * Creates a media header box.
     */
    public MetadataBox() {
        // Each box gets its own container wrapping this instance.
        setContainer(new MetadataBoxContainer(this));
    }

    @Override
    public HashMap<Integer, String> getNames() {
        return NAMES;
    }

    @Override
    public String getBoxName() {
        return "MP4 Metadata";
    }
}

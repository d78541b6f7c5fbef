/*
 * A metadata-extractor directory for JFIF values. Its tag numbers equal the byte offsets that
 * JfifReader reads within the APP0 segment. Display names are kept in one static map, and a
 * JfifDescriptor is attached at construction.
 */
package app.metadata.jfif;

import com.drew.metadata.Directory;

import java.util.HashMap;

public class JfifDirectory extends Directory {

    public final static int TAG_VERSION = 5;
    public final static int TAG_UNITS = 7;
    public final static int TAG_X_RESOLUTION = 8;
    public final static int TAG_Y_RESOLUTION = 10;

    public final static int TAG_THUMBNAIL_WIDTH = 12;
    public final static int TAG_THUMBNAIL_HEIGHT = 13;

    /**
     * Static and shared: every instance returns this same map from getTagNameMap, so a change to
     * it affects all JFIF directories.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    static {
        tagNames.put(TAG_VERSION, "Version");
        tagNames.put(TAG_UNITS, "Resolution Units");
        tagNames.put(TAG_Y_RESOLUTION, "Y Resolution");
        tagNames.put(TAG_X_RESOLUTION, "X Resolution");
        tagNames.put(TAG_THUMBNAIL_WIDTH, "Thumbnail Width Pixels");
        tagNames.put(TAG_THUMBNAIL_HEIGHT, "Thumbnail Height Pixels");
    }

    public JfifDirectory(){
        this.setDescriptor(new JfifDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }

    @Override
    public String getName() {
        return "JFIF";
    }


}

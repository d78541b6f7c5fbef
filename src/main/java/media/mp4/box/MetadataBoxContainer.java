package media.mp4.box;

import com.drew.metadata.TagDescriptor;

/**
 * The container for metadata media header box (nmhd).
 */
public class MetadataBoxContainer extends TagDescriptor<MetadataBox> {

    /**
     * Creates a null media header box container from a null media header box to populate.
     */
    public MetadataBoxContainer(MetadataBox box) {
        // Binds this container to the one box it fills; each MetadataBox creates its own.
        super(box);
    }
}

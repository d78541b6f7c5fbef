package media.mp4.box;

import com.drew.metadata.TagDescriptor;

/**
 * The container for UUID box.
 */
public class UuidBoxContainer extends TagDescriptor<UuidBox> {

  /** Creates a UUID box container from a UUID box to populate. */
  public UuidBoxContainer(UuidBox box) {
    // Binds this container to the one box it fills; each UuidBox creates its own.
    super(box);
  }
}

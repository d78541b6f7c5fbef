package media.mp4.box;

import metadata.BoxContainer;

/**
 * The container for UUID box.
 */
public class UuidBoxContainer extends BoxContainer<UuidBox> {

  /** Creates a UUID box container from a UUID box to populate. */
  public UuidBoxContainer(UuidBox box) {
    // Binds this container to the one box it fills; each UuidBox creates its own.
    super(box);
  }
}

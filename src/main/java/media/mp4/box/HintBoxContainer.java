package media.mp4.box;

import com.drew.metadata.TagDescriptor;

/**
 * The container for hint media header box (hmhd).
 */
public class HintBoxContainer extends TagDescriptor<HintBox> {

  /** Creates a HMHD box container from a hint media header box to populate. */
  public HintBoxContainer(HintBox box) {
    // Binds this container to the one box it fills; each HintBox creates its own.
    super(box);
  }
}
